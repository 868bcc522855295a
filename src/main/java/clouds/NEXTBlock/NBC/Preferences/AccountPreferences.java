package clouds.NEXTBlock.NBC.Preferences;

import android.graphics.Bitmap;

public class AccountPreferences {
    public static String userName = "";///< Name of the last connected user
    public static String password = ""; ///< Password of the last connected user

    /**
     * Floats hold integers exactly only up to 16,777,216, so larger byte counts are rounded.
     */
    public static float quota_used_bytes = 0f; ///< Quota used for the last connected user
    public static float quota_available_bytes = 0f; ///< Quota available for the last connected user
    ///< Avatar of the last connected user
    public static Bitmap profile_image = null;

};

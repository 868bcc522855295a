package clouds.NEXTBlock.NBC.Preferences;

import android.os.Environment;

import clouds.NEXTBlock.NBC.MainActivity;

import java.io.File;

public class FoldersPreferences {
    public static final String LOCAL_DOWNLOAD_FOLDER = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/NBCloud/";///< Folder for the local not temporary files
    public static final String LOCAL_TEMP_FOLDER = Environment.getExternalStoragePublicDirectory("") + "/NBCloud/Temp/"; ///< Folder for then local temporary files
    /**
     * Evaluated once when the class loads, so MainActivity.instance must already be set before any
     * field here is first read.
     */
    public final static String cloudFolder = MainActivity.instance.getExternalCacheDir().getAbsolutePath() + File.separator + "Cloud/"; ///< Folder to store files in cache
};

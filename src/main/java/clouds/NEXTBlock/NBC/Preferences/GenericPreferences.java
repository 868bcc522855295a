package clouds.NEXTBlock.NBC.Preferences;

public class GenericPreferences {
    public static int listview_name_length = 25; ///< number of char wrote in the ListView
    /**
     * 1000 * 60 gives 60000 milliseconds, a default delay of one minute.
     */
    public static int AutoSyncDelay = 1000*60;///< delay between Autosync in millisecond
    public static String splitSpecialCaracter = "Œ"; ///< Split caracter used all around the application
};

/*
 * Holds app-wide constants for fonts, asset file suffixes and shared preference names, plus two
 * mutable static flags: APP_UNLOCKED, which the list adapter and player read to decide locking,
 * and APP_TEXT_COVERS, which turns the text cover fade on or off.
 */
package pl.edu.nordenex.slownictwo1.data;

public class Settings {

    public static final String APP_FONT_SECONDARY = "myriadPro_bold.otf";
    public static final String APP_FONT_MAIN = "minionPro_regular.otf";
    public static final String APP_AUDIO_FORMAT = ".mp3";
    public static final String APP_IMAGE_FORMAT = ".jpg";
    public static final String APP_AUDIO_TAG = "-PL";

    public static final String APP_KEY = "XXXX-XXXX-XXXX";
    public static final String APP_KEY_WITHOUT_DASHES = "XXXXXXXXXXXX";
    public static boolean APP_UNLOCKED = false;
    public static boolean APP_TEXT_COVERS = true;

    public static final int APP_NUMBER_OF_UNLOCKED_CATEGORIES = 3;


    public static final String APP_SHARED_PREFERENCES_NAME = "prolog_app_preferences";
    public static final String APP_SHARED_PREFERENCES_KEY = "unlocked";
}

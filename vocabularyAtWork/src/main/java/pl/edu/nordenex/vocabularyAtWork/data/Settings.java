/*
 * Collects app-wide settings as static fields shared by every user of the class: activity request
 * and result codes, font asset names, media file extensions, the shared-preferences name and key,
 * and Parse server and table settings. APP_UNLOCKED and APP_TEXT_COVERS are not final, so any code
 * can change them at run time.
 */
package pl.edu.nordenex.vocabularyAtWork.data;

public class Settings {
    /**
     * The two result values differ (0 and 1), so a returned result can separate trial from
     * unlocked.
     */
    public static final int RESULT_TRIAL_VERSION = 0;
    public static final int RESULT_UNLOCKED = 1;
    public static final int REQUEST_CODE_LOCK_ACTIVITY = 2;
    public static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    /**
     * Not final and starts false; its value lives only in the loaded class, not in storage.
     */
    public static boolean APP_UNLOCKED = false;
    public static boolean APP_TEXT_COVERS = true;

    public static final int APP_NUMBER_OF_UNLOCKED_CATEGORIES = 3;

    public static final String APP_FONT_MAIN = "minionPro_regular.otf";
    public static final String APP_FONT_SECONDARY = "myriadPro_bold.otf";
    /**
     * Both extensions include the leading dot, so they can be appended straight to a base file
     * name.
     */
    public static final String APP_IMAGE_FORMAT = ".jpg";
    public static final String APP_AUDIO_FORMAT = ".mp3";
    public static final String APP_SHARED_PREFERENCES_NAME = "prolog_app_preferences";
    public static final String APP_SHARED_PREFERENCES_KEY = "unlocked";

    public static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
    public static final String PARSE_CLIENT_ID = "YOUR_PARSE_CLIENT_KEY";
    public static final String PARSE_SERVER_URL = "http://localhost:1337/parse/";

    public static final String APP_AUDIO_TAG = "-ENG";

    public static final String APP_PARSE_TABLE_NAME = "codes";
    public static final String APP_PARSE_CODE_NAME = "code";
    public static final String APP_PARSE_EMAIL_NAME = "userEmail";

    public static final String EMAIL_PATTERN = "com.google";
}

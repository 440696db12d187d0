/*
 * Holds shared constants: MIME types, file and folder names, preference and event keys,
 * language-switcher mode ids, and small enums for location and ad categories. PACKAGE_NAME and
 * OPEN_KEYBOARD_ACTION call the application singleton while the class initializes, so the class
 * must not be loaded before that singleton exists. Most String and number fields are public and
 * static but not final, so any code can reassign them at run time.
 */
package com.lorlemex.keyboard.util;

import com.lorlemex.keyboard.BobbleApp;

public abstract class BobbleConstants {
    public static final Float DEFAULT_SCALE = 1f;
    public final static String PACKAGE_NAME = BobbleApp.getInstance().getPackageName();
    /**
     * For a package named p, the action is p followed by ".Action.openKeyboard".
     */
    public final static String OPEN_KEYBOARD_ACTION = BobbleApp.getInstance().getPackageName() + ".Action.openKeyboard";
    /** Content pushed back to the chat field (web search shares) goes to the keyboard's openKeyboard receiver. */
    public final static String ACTION_PUSH_CONTENT = OPEN_KEYBOARD_ACTION;
    public static String GIF_MIME_TYPE = "image/gif";
    public static String PNG_MIME_TYPE = "image/png";
    public static String JPEG_MIME_TYPE = "image/jpeg";
    public static String WEBP_STICKER_MIME_TYPE = "image/webp.wasticker";
    /**
     * DEFAULT_LARGE_ID below refers to this same boxed Long object.
     */
    public static final Long LARGE_ID = 2882303761518029599L;
    public static final Long DEFAULT_LARGE_ID = LARGE_ID;
    public static final String[] EMAIL_DOMAINS = {"gmail.com", "yahoo.com", "rediff.com", "hotmail.com", "nic.in", "gov.in"};
    public static String TEMP_GIFS_FOLDER = "TemporaryGifs";
    /**
     * Each of these two holds an exception class name followed by its message, the form
     * Throwable.toString() produces.
     */
    public static String SSL_PINNING_FAILURE_MESSAGE = "javax.net.ssl.SSLPeerUnverifiedException: Certificate pinning failure!";
    public static String SSL_PIN_VERIFICATION_FAILED_MESSAGE = "javax.net.ssl.SSLHandshakeException: Pin verification failed";
    public static String CERT_PIN_PREFIX = "sha256/";
    public static int DEFAULT_DURATION_SECONDS = 60;
    public static String JSON_FILE_NAME = "filename.json";
    public static String ADVERTISING_ID_KEY = "advertisingId";
    public static String IS_FROM_KEYBOARD_KEY = "isFromKeyboard";
    public static String TOP_BAR_ICON_ID = "top_bar_icon";
    public static String LANGUAGE_SWITCHER_ID = "inkeyboard_language_switcher";
    public static int DEFAULT_COUNT = 1;
    public static String PERMISSIONS_KEY = "permissions";
    public static String HEAD_ERROR_KEY = "head_error";
    public static String HEAD_ACTION_KEY = "head_action";
    public static String APP_STICKER_SCREEN_ID = "app_sticker_screen";
    public static String SUGGESTION_DRAWER_POP_TEXT_ID = "kb_suggestion_drawer_poptext";
    public static String SUGGESTION_DRAWER_SD_INDICATOR_ID = "kb_suggestion_drawer_sd_indicator";
    public static String SUGGESTION_DRAWER_CONTENT_SHAPE_ID = "kb_suggestion_drawer_content_shape";
    public static String SUGGESTION_DRAWER_AUTO_OPEN_ID = "kb_suggestion_drawer_auto_open";
    public static String MP4_MIME_TYPE = "video/mp4";
    public static String VIDEO_MIME_WILDCARD = "video/*";

    public enum LOCATION {
        APP, KEYBOARD, GIF
    }

    public enum AD_TYPES {
        NATIVE, BANNER, INTERSTITIAL, NONE
    }

    public enum MONETIZATION_EVENT_STATUS {
        REQUESTED, RECEIVED, DISPLAYED, CLICKED, FAILED, COMPLETELY_100
    }

    public enum AD_DISTRIBUTORS {
        BOBBLE_API, NONE
    }

    /**
     * The aliases below copy their source's value once, during class initialization. Because the
     * sources are not final, reassigning PNG_MIME_TYPE or LANGUAGE_SWITCHER_ID later does not
     * change DEFAULT_SHARE_MIME_TYPE or LANGUAGE_SWITCHER_MODE_KEYBOARD.
     */
    public static String ADVERTISING_ID = ADVERTISING_ID_KEY;
    /**
     * This alias is final and so stays equal to the package name read at class initialization.
     */
    public static final String APP_PACKAGE_NAME = PACKAGE_NAME;
    public static String DEFAULT_SHARE_MIME_TYPE = PNG_MIME_TYPE;
    public static String WHATSAPP_WEBP_MIME_TYPE = WEBP_STICKER_MIME_TYPE;
    public static String FORMAT_GIF = "gif";
    public static String FORMAT_WEBP = "webp";
    public static String SHARE_FOLDER = "share";
    public static String LAYOUT_BASED_LANGUAGE_SWITCHER = "layout_based_language_switcher";
    public static String WORD_BASED_LANGUAGE_SWITCHER = "word_based_language_switcher";
    public static String LANGUAGE_SWITCHER_MODE_KEYBOARD = LANGUAGE_SWITCHER_ID;
    public static String LANGUAGE_SWITCHER_MODE_FLOATING = "floating_language_switcher";
    public static String LANGUAGE_SWITCHER_MODE_TOP_BAR = "topbar_language_switcher";
    public static String TOP_BAR_SWITCHER_MODE = LANGUAGE_SWITCHER_MODE_TOP_BAR;
    public static String LANGUAGE_SWITCHER_TEST_MODE = "test_language_switcher";
    public static String LANGUAGE_SWITCHER_SCREEN = "language_switcher";
    public static String LANGUAGE_ICON_SOURCE = "language_icon";
    public static String SOURCE_POPTEXT = "poptext";
    public static String SOURCE_SD_INDICATOR = "sd_indicator";
    public static String SOURCE_CONTENT_SHAPE = "content_shape";
    public static String UNTYPED_PROMPT_SOURCE = "untyped_prompt";
    /**
     * WINDOW_HEIGHT_PERCENTAGE starts at 0.8, copied from DEFAULT_WINDOW_HEIGHT. After that the
     * two are separate fields, so a change to one does not reach the other.
     */
    public static float DEFAULT_WINDOW_HEIGHT = 0.8f;
    public static float WINDOW_HEIGHT_PERCENTAGE = DEFAULT_WINDOW_HEIGHT;
    public static String CONTENT_SUGGESTION_SOURCE = "content_suggestion";

    public enum KeyboardLayoutLanguageType {
        ENGLISH, HINDI, OTHERS
    }
}

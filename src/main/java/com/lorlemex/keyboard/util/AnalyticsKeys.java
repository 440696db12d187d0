/*
 * Collects the string keys and values used to name analytics events, their parameters and their
 * sources, as static fields of an abstract class that cannot be instantiated directly. Every field
 * is public static but not final, so any code can reassign one at runtime, and every later reader
 * then sees the new value.
 */
package com.lorlemex.keyboard.util;

public abstract class AnalyticsKeys {

    public static String ICON = "icon";

    public static String KB_HOME_AD = "kb_home_ad";

    public static String CONTEXTUAL_PROMPT = "contextual_prompt";

    public static String CHROMETAB_NUDGES = "chrometab_nudges";

    public static String WEBVIEW_NUDGES = "webview_nudges";

    public static String BACKGROUND = "background";

    public static String VIEW = "view";

    public static String CLICK = "click";

    public static String PACKAGE_NAME = "package_name";


    public static String KB_FONT_SELECTION = "kb_font_selection";

    public static String CHROME_TAB_TEXTUAL = "chrome_tab_textual";

    public static String CHROME_TAB = "chrome_tab";

    public static String WEB_PAGE_TEXTUAL = "web_page_textual";

    public static String WEB_VIEW = "web_view";

    public static String KB_EMOJI_SUGGESTION = "kb_emoji_suggestion";

    public static String PROMPT_TYPE = "prompt_type";

    /**
     * The value keeps its mixed case, unlike most values here, which are all lower case.
     */
    public static String MI_AD = "Mi_ad";

    /* Notification related */
    public static String NOTIFICATION_VIEWED = "notification_viewed";

    public static String NOTIFICATION_CLICKED = "notification_clicked";

    public static String NOTIFICATION_RECEIVED = "notification_received";

    public static String KB_NOTIFICATION = "kb_notification";

    public static String CONTENT_ICON_VIEWED = "content_icon_viewed";

    public static String CONTENT_ICON_CLICKED = "content_icon_clicked";

    public static String ICON_TYPE = "icon_type";

    public static String ICON_URL = "icon_url";

    public static String FLOW = "flow";

    /* Deeplink */
    public static String DEEPLINK_ID = "deeplink_id";

    public static String CONFIG_ASSET_DOWNLOAD = "config_asset_download";

    public static String WEB_SEARCH = "web_search";

    /**
     * The value is upper case with no underscore, unlike its neighbours, so a case-sensitive
     * comparison must use it exactly.
     */
    public static String EVENT_ID = "EVENTID";

    public static String APP_ID = "appId";

    public static String CREATED_AT = "created_at";

    public static String EVENT_TYPE = "event_type";

    public static String EVENT_ACTION = "event_action";

    public static String SCREEN_PREVIOUS = "screen_previous";

    public static String SCREEN_AT = "screen_at";

    public static String STATUS = "status";

    public static String DATA1 = "data1";

    public static String DATA2 = "data2";

    public static String DATA3 = "data3";

    public static String DATA4 = "data4";

    public static String DATA5 = "data5";

    public static String FEATURE = "feature";

    public static String SETTING = "setting";

    public static String CONTENT = "content";

    public static String SESSION = "session";

    public static String ACQUISITION = "acquisition";

    public static String KB_HOME = "kb_home";

    /**
     * Holds the same string as CONTENT, so the two keys cannot be told apart by value.
     */
    public static String CONTENT_TYPE = "content";

    public static String SHARE = "share";

    public static String KB_STICKER_SCREEN = "kb_sticker_screen";

    public static String APP_STICKER_SCREEN = "app_sticker_screen";

    public static String DYNAMIC = "dynamic";

    public static String STATIC = "static";
    public static String EVENT_TIMESTAMP = "event_timestamp";
    public static String DEVICE_ID = "device_id";
    /**
     * The field name and the value differ: the category is sent as app_event.
     */
    public static String EVENT_CATEGORY = "app_event";
    public static String KEYBOARD_SCREEN = "keyboard_screen";
    /**
     * These three copy another field's value once, when the class initializes; reassigning
     * PROMPT_TYPE, APP_STICKER_SCREEN or KB_STICKER_SCREEN later does not change them.
     */
    public static String PROMPT_EVENT_TYPE = PROMPT_TYPE;
    public static String STICKER_SCREEN_APP = APP_STICKER_SCREEN;
    public static String STICKER_SCREEN_KEYBOARD = KB_STICKER_SCREEN;
    public static String SEARCH_ICON = "search_icon";
    public static String WEB_VIEW_SECONDARY = "web_view_secondary";
    /**
     * The value has no underscore, so it does not match WEB_VIEW's web_view.
     */
    public static String ERROR_CATEGORY = "webview";
    public static String ERROR_LEVEL = "error";
    public static String TYPE_MI_ADS_PROVIDER = "mi_ads";
    /**
     * These repeat the values of WEB_VIEW and CHROME_TAB as separate fields, so either copy can be
     * reassigned without affecting the other.
     */
    public static String COMES_FROM_WEB_VIEW = "web_view";
    public static String COMES_FROM_CHROME_TAB = "chrome_tab";
}

/*
 * Keeps app and keyboard state in one private SharedPreferences file, reached through a lazily
 * built singleton: install and launch timestamps, open and session counters, directories,
 * remote-config values such as timeouts and intervals, location strings and flags. The constructor
 * runs on the first getInstance() call and assigns the static preference and editor fields that
 * every other member reads. Getters read committed values and return a fixed default when a key is
 * absent. Most setters only stage a value on the single shared editor, so apply() is needed before
 * getters see it. Each increment and a few setters apply at once, which also writes whatever other
 * callers had staged.
 */
package com.lorlemex.keyboard.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class AppPrefs {
    /**
     * isUpdateEventSynOnHomeActivity() reads this key with a default of true, and the boolean
     * overload of the same name at the end of the class writes it.
     */
    private static final String APP_EVENT_SYNC_ON_HOME_ACTIVITY = "app_event_sync_on_home_activity";
    private static final String TAG = "AppPref";
    private static final String PREF_NAME = "ai_app_prefs";
    private static final String FIRST_TIME_LAUNCH = "first_time_launch";
    private static final String IS_APP_PREBUNDLED = "is_app_prebundled";
    private static final String APP_INSTALL_DATE = "app_install_date";
    private static final String APP_VERSION = "app_version";
    private static final String LAST_SETTINGS_NOTIFICATION_EVENT_SENT_TIME = "last_settings_notification_event_sent_time";
    private static final String APP_PRIVATE_DIRECTORY = "app_private_directory";
    private static final String APP_PUBLIC_DIRECTORY = "app_public_directory";
    private static final String APP_SHARING_DIRECTORY = "app_sharing_directory";
    private static final String APP_SESSION_ID = "app_session_id";
    private static final String APP_OPEN_SOURCE = "app_open_source";
    private static final String APP_SESSION_OPEN_COUNT = "app_session_open_count";
    private static final String ENABLE_NOTIFICATIONS = "enable_notifications";
    private static final String ENABLE_SHARE_LOCATION = "enable_share_location";
    private static final String LOCATION_PERMISSION_NEVER_ASK = "isLocationPermissionNeverAskAgain";
    private static final String FIRST_KB_OPEN_TIMESTAMP = "first_kb_open_timestamp";
    private static final String KB_SESSION_ID = "kb_session_id";
    private static final String APP_OPEN_COUNT = "app_open_count";
    private static final String KEYBOARD_OPEN_COUNT = "keyboard_open_count";
    private static final String APP_OPEN_COUNT_VERSION_SPECIFIC = "app_open_count_version_specific";
    private static final String KEYBOARD_SESSIONS = "keyboard_sessions";
    private static final String KEYBOARD_SESSIONS_VERSION_SPECIFIC = "KEYBOARD_SESSIONS_VERSION_SPECIFIC";
    private static final String ENABLE_USER_DATA_UPLOAD = "enable_user_data_upload";
    private static final String APP_PRIVACY_POLICY_URL = "app_privacy_policy_url";
    private static final String APP_SERVICE_TERMS_URL = "app_service_terms_url";
    private static final String FIRST_TIME_KB_LAUNCH = "first_time_kb_launch";
    private static final String WEBVIEW_MAX_CACHE_SIZE = "webview_max_cache_size";
    private static final String CDN_REQUEST_DEFAULT_TIMEOUT = "cdn_request_default_timeout";
    private static final String CDN_REQUEST_KBL_TIMEOUT = "cdn_request_kbl_timeout";
    private static final String USER_DATA_UPLOAD_INTERVAL = "user_data_upload_interval";
    private static final String HEART_BEAT_EVENT_SYNC_INTERVAL = "heart_beat_event_sync_interval";
    private static final String SEND_INSTALLED_APP_NAMES = "sent_installed_app_names";
    private static final String CONTACTS_DICTIONARY_MIGRATED = "is_contacts_dictionary_migrated";
    private static final String ROOTED_DEVICE_STATUS_SHOWN = "rooted_device_status_shown";
    private static final String DELETE_THRESHOLD_TO_STOP_CONTENT_UPDATES = "delete_threshold_to_stop_content_updates";
    private static final String WEB_SEARCH_VIEW_MODE = "web_search_view_mode";
    private static final String KEYBOARD_SESSIONS_MSG_APPS = "keyboard_sessions_msg_apps";
    private static final String LOCATION_CLICKED_COUNTER = "location_clicked_counter";
    private static final String CONTENT_LANGUAGE_CHANGED = "content_language_changed";
    private static final String LAST_KNOWN_LOCATION = "last_known_location";
    private static final String LOCATION_LONGITUDE = "geoLocationLongitude";
    private static final String LOCATION_LATITUDE = "geoLocationLatitude";
    private static final String APP_LOCAL_PATH_OF_SCREEN_SORT = "local_path_of_screenSort";
    private static final String LOCATION_ACCURACY = "geoLocationAccuracy";
    private static final String APP_WEB_URL_SCREEN_SORT = "app_web_url_screen_sort";
    private static final String PRE_CACHED_WEBVIEW_URLS = "pre_cache_webview_urls";
    private static final String CONTEXTUAL_PROMPTS_DISPLAY_INTERVAL = "contextual_prompts_display_interval";
    private static final String PLAY_STORE_URL = "play_store_url";
    private static final String PLAY_STORE_APP_VERSION = "play_store_app_version";
    private static final String ENABLE_MINT_KEYBOARD_ATTEMPTED = "app_enable_mint_keyboard_attempted";
    private static final String CONTEXTUAL_PROMPTS_WEBVIEW_HEIGHT = "contextual_prompts_webview_height";
    /**
     * Despite its name this is only a preference key, for the flag that
     * setShouldCancelSyncWorkManager stages and shouldCancelSyncWorkmanager reads.
     */
    private static final String SYNC_WORK_MANAGER_TAG = "syncWorkmanager";
    private static final String RECENT_MIC_SELECTED_LANGUAGE = "recentMicSelectedLanguage";
    private static final String RECENT_MIC_MULTIPLE_SELECTED_LANGUAGE = "recentMicMultipleSelectedLanguage";
    private static final String IS_APP_UPDATED = "is_app_updated";

    private static final String MODEL_AES_KEY = "modelAESKey";
    /**
     * Static so that the static isContentLanguageChanged() can reach it. It stays null until the
     * first getInstance() call runs the constructor, and every later call reuses the same object.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * All setters share this one editor, so edits staged by different callers pile up together and
     * the next apply() from anywhere writes all of them.
     */
    private static SharedPreferences.Editor mEditor;

    private static AppPrefs mInstance;

    /**
     * The editor is opened here and kept for the object's lifetime instead of being applied at
     * once, which is what the lint check would otherwise flag.
     */
    @SuppressLint("CommitPrefEdits")
    private AppPrefs() {
        // The file is opened through the BobbleApp helper under PREF_NAME in private mode, so
        // these keys stay apart from the other preference files.
        mSharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(),
                PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Synchronized so that concurrent first calls build one instance. The constructor runs only
     * here, and that is what fills the static fields.
     */
    public static synchronized AppPrefs getInstance() {
        if (mInstance == null) {
            mInstance = new AppPrefs();
        }
        return mInstance;
    }


    /**
     * Static, yet it reads mSharedPreferences, which is assigned only by the constructor, so
     * getInstance() must have run at least once before this is called.
     */
    public static boolean isContentLanguageChanged() {
        return mSharedPreferences.getBoolean(CONTENT_LANGUAGE_CHANGED, false);
    }

    /**
     * Reached only through incrementAppOpenCount, which applies right after staging.
     */
    private void setAppOpenCount(int count) {
        mEditor.putInt(APP_OPEN_COUNT, count);
    }

    private void setAppSessionOpenCount(int count) {
        mEditor.putInt(APP_SESSION_OPEN_COUNT, count);
    }

    private void setKeyboardSessionCount(int count) {
        mEditor.putInt(KEYBOARD_SESSIONS, count);
    }

    private void setKeyboardSessionCountInMsgApps(int count) {
        mEditor.putInt(KEYBOARD_SESSIONS_MSG_APPS, count);
    }

    /**
     * Writes every change staged on the shared editor, whichever setter staged it.
     * SharedPreferences.apply() updates the in-memory values at once and writes to disk in the
     * background, so getters see the new values straight away.
     */
    public void apply() {
        if (mEditor != null) {
            Logger.logDebug(TAG, "AppPrefs apply");
            mEditor.apply();
        }
    }

    public boolean canSendInstalledAppNames() {
        return mSharedPreferences.getBoolean(SEND_INSTALLED_APP_NAMES, false);
    }

    public boolean canShowShareLocation() {
        // Defaults to true, so sharing location counts as enabled until a false is stored.
        return mSharedPreferences.getBoolean(ENABLE_SHARE_LOCATION, true);
    }

    public long getAppInstallDate() {
        return mSharedPreferences.getLong(APP_INSTALL_DATE, 0);
    }

    /**
     * Returns the files directory when the app is prebundled, and otherwise the stored private
     * directory ("" if never set). appendStr is joined with no separator: "/data/x" plus "/models"
     * gives "/data/x/models", while an unset private directory gives just "/models". A null
     * appendStr leaves the base path unchanged.
     */
    public String getAppInternalDirectory(String appendStr) {
        String path;
        if (AppPrefs.getInstance().isAppPreBundled()) {
            path = BobbleApp.getInstance().getFilesDir().getAbsolutePath();
        } else {
            path = mSharedPreferences.getString(APP_PRIVATE_DIRECTORY, "");
        }
        if (appendStr != null) {
            path += appendStr;
        }
        return path;
    }

    public int getAppOpenCount() {
        return mSharedPreferences.getInt(APP_OPEN_COUNT, 0);
    }

    public int getAppOpenCountVersionSpecific() {
        return mSharedPreferences.getInt(APP_OPEN_COUNT_VERSION_SPECIFIC, 0);
    }

    public String getAppOpenSource() {
        return mSharedPreferences.getString(APP_OPEN_SOURCE, "");
    }

    public String getAppPrivacyPolicyUrl() {
        // Falls back to a fixed default URL until setAppPrivacyPolicyUrl stages a value and it is
        // applied.
        return mSharedPreferences.getString(APP_PRIVACY_POLICY_URL, "https://keyboard.example/privacy-policy");
    }

    public String getAppPrivateDirectory() {
        return mSharedPreferences.getString(APP_PRIVATE_DIRECTORY, "");
    }

    public String getAppPublicDirectory() {
        return mSharedPreferences.getString(APP_PUBLIC_DIRECTORY, "");
    }

    public String getAppServiceTermsUrl() {
        return mSharedPreferences.getString(APP_SERVICE_TERMS_URL, "https://keyboard.example/terms-and-conditions");
    }

    public String getAppSessionId() {
        return mSharedPreferences.getString(APP_SESSION_ID, "");
    }

    public int getAppSessionOpenCount() {
        return mSharedPreferences.getInt(APP_SESSION_OPEN_COUNT, 0);
    }

    public String getAppSharingDirectory() {
        return mSharedPreferences.getString(APP_SHARING_DIRECTORY, "");
    }

    /**
     * Returns 0 when no version has been stored yet, so callers comparing versions see any real
     * version as newer.
     */
    public int getAppVersion() {
        return mSharedPreferences.getInt(APP_VERSION, 0);
    }

    public long getCdnRequestDefaultTimeout() {
        // Returns 60 when nothing is stored. The matching setter's parameter is named seconds.
        return mSharedPreferences.getLong(CDN_REQUEST_DEFAULT_TIMEOUT, 60L);
    }

    public long getCdnRequestKblTimeout() {
        return mSharedPreferences.getLong(CDN_REQUEST_KBL_TIMEOUT, 3600L);
    }

    public int getContextualPromptDisplayInterval() {
        // Returns 10 when unset. Values staged by the setter count only after apply().
        return mSharedPreferences.getInt(CONTEXTUAL_PROMPTS_DISPLAY_INTERVAL, 10);
    }

    public int getDeleteThresholdToStopContentUpdates() {
        // Returns 5 when no threshold has been stored.
        return mSharedPreferences.getInt(DELETE_THRESHOLD_TO_STOP_CONTENT_UPDATES, 5);
    }

    public boolean getEnableNotifications() {
        // Notifications read as enabled until a false is stored.
        return mSharedPreferences.getBoolean(ENABLE_NOTIFICATIONS, true);
    }

    public boolean getEnableUserDataUpload() {
        return mSharedPreferences.getBoolean(ENABLE_USER_DATA_UPLOAD, true);
    }

    public long getFirstKbOpenTimestamp() {
        return mSharedPreferences.getLong(FIRST_KB_OPEN_TIMESTAMP, 0);
    }

    public long getFirstTimeKBLaunch() {
        return mSharedPreferences.getLong(FIRST_TIME_KB_LAUNCH, 0);
    }

    public long getFirstTimeLaunch() {
        return mSharedPreferences.getLong(FIRST_TIME_LAUNCH, 0);
    }

    public long getHeartBeatEventSyncInterval() {
        // Returns 0 when no interval has been stored.
        return mSharedPreferences.getLong(HEART_BEAT_EVENT_SYNC_INTERVAL, 0L);
    }

    public String getInstallReferral() {
        // The key is a literal rather than a constant, and it must match the one in
        // setInstallReferral exactly.
        return mSharedPreferences.getString("installReferral", "");
    }

    public boolean getIsAppUpdated() {
        return mSharedPreferences.getBoolean(IS_APP_UPDATED, false);
    }

    public int getKBOpenCount() {
        return mSharedPreferences.getInt(KEYBOARD_OPEN_COUNT, 0);
    }

    public String getKbSessionId() {
        return mSharedPreferences.getString(KB_SESSION_ID, "");
    }

    public int getKeyboardSessions() {
        return mSharedPreferences.getInt(KEYBOARD_SESSIONS, 0);
    }

    public int getKeyboardSessionsInMsgApps() {
        return mSharedPreferences.getInt(KEYBOARD_SESSIONS_MSG_APPS, 0);
    }

    public String getLastKnowLocation() {
        // setCurrentLocation writes this key and applies it at once.
        return mSharedPreferences.getString(LAST_KNOWN_LOCATION, "");
    }

    public long getLastSettingsNotificationEventSentTime() {
        return mSharedPreferences.getLong(LAST_SETTINGS_NOTIFICATION_EVENT_SENT_TIME, 0L);
    }

    public String getLocationAccuracy() {
        // Location strings fall back to "unknown", not "", when nothing has been stored.
        return mSharedPreferences.getString(LOCATION_ACCURACY, "unknown");
    }

    public int getLocationClickedCounter() {
        return mSharedPreferences.getInt(LOCATION_CLICKED_COUNTER, 0);
    }

    public String getLocationLatitude() {
        return mSharedPreferences.getString(LOCATION_LATITUDE, "unknown");
    }

    public String getLocationLongitude() {
        return mSharedPreferences.getString(LOCATION_LONGITUDE, "unknown");
    }

    public boolean getLocationPermissionNeverAskAgain() {
        return mSharedPreferences.getBoolean(LOCATION_PERMISSION_NEVER_ASK, false);
    }

    public boolean getMigrationKey(String key) {
        // Each migration flag is stored under "migration_" plus the given key, so "dict" becomes
        // "migration_dict". Unknown keys read as false.
        return mSharedPreferences.getBoolean("migration_" + key, false);
    }

    public String getModelAESKey() {
        return mSharedPreferences.getString(MODEL_AES_KEY, "");
    }

    public String getMultipleSelectionVoiceLanguage() {
        // Logs each read under the KeyboardPref label before returning the stored language, or ""
        // if none.
        Logger.logDebug(TAG, "KeyboardPref getMultipleSelectionVoiceLanguage");
        return mSharedPreferences.getString(RECENT_MIC_MULTIPLE_SELECTED_LANGUAGE, "");
    }

    public int getPlayStoreAppVersion() {
        return mSharedPreferences.getInt(PLAY_STORE_APP_VERSION, 0);
    }

    public String getPlayStoreUrl() {
        // Returns a fixed store URL until setPlayStoreUrl stages another and it is applied.
        return mSharedPreferences.getString(PLAY_STORE_URL, "https://play.google.com/store/apps/details?id=com.lorlemex.keyboard");
    }

    public String getPreCachedWebviewUrls() {
        // Returns the JSON string exactly as setPreCachedWebviewUrls staged it. Nothing parses it
        // here.
        return mSharedPreferences.getString(PRE_CACHED_WEBVIEW_URLS, "");
    }

    public boolean getRootedDeviceStatusShown() {
        return mSharedPreferences.getBoolean(ROOTED_DEVICE_STATUS_SHOWN, false);
    }

    public String getSelectedVoiceLanguage() {
        Logger.logDebug(TAG, "KeyboardPref getSelectedVoiceLanguage");
        return mSharedPreferences.getString(RECENT_MIC_SELECTED_LANGUAGE, "");
    }

    public long getUserDataUploadInterval() {
        // Returns 86400 when nothing is stored.
        return mSharedPreferences.getLong(USER_DATA_UPLOAD_INTERVAL, 86400L);
    }

    public int getVersionSpecificKBSessionCount() {
        return mSharedPreferences.getInt(KEYBOARD_SESSIONS_VERSION_SPECIFIC, 0);
    }

    public String getWebSearchViewMode() {
        // Returns "chrometab" when no view mode has been stored.
        return mSharedPreferences.getString(WEB_SEARCH_VIEW_MODE, "chrometab");
    }

    public long getWebviewMaxCacheSize() {
        // Returns 20480 when nothing is stored.
        return mSharedPreferences.getLong(WEBVIEW_MAX_CACHE_SIZE, 20480L);
    }

    public void incrementAppOpenCount() {
        // Reads the committed count, stages count + 1 and applies at once, so 4 becomes 5. Any
        // edits other callers had staged are written in the same apply. At Integer.MAX_VALUE the
        // addition wraps to Integer.MIN_VALUE.
        int count = getAppOpenCount();
        setAppOpenCount(count + 1);
        mEditor.apply();
    }

    public void incrementAppSessionOpenCount() {
        int count = getAppSessionOpenCount();
        setAppSessionOpenCount(count + 1);
        mEditor.apply();
    }

    public void incrementSessionCount() {
        // Same read, add one and apply pattern as incrementAppOpenCount, applied to
        // KEYBOARD_SESSIONS.
        int sessions = getKeyboardSessions() + 1;
        setKeyboardSessionCount(sessions);
        mEditor.apply();
    }

    public void incrementSessionCountInMsgApps() {
        // Counts keyboard sessions in messaging apps separately from the overall total in
        // KEYBOARD_SESSIONS.
        int kbSessions = getKeyboardSessionsInMsgApps() + 1;
        setKeyboardSessionCountInMsgApps(kbSessions);
        mEditor.apply();
    }

    public void incrementVersionSpecificKBSessionCount() {
        // putVersionSpecificKBSessionCount applies the new count itself, and apply() then writes
        // again through the logging wrapper.
        int count = getVersionSpecificKBSessionCount();
        putVersionSpecificKBSessionCount(count + 1);
        apply();
    }

    public boolean isAppEnableMintKeyboardAttempted() {
        return mSharedPreferences.getBoolean(ENABLE_MINT_KEYBOARD_ATTEMPTED, false);
    }

    public boolean isAppPreBundled() {
        // getAppInternalDirectory checks this flag to decide which base path to use.
        return mSharedPreferences.getBoolean(IS_APP_PREBUNDLED, false);
    }

    public boolean isContactsDictionaryMigrated() {
        return mSharedPreferences.getBoolean(CONTACTS_DICTIONARY_MIGRATED, false);
    }

    public boolean isUpdateEventSynOnHomeActivity() {
        // Defaults to true. The boolean overload below stores the value.
        return mSharedPreferences.getBoolean(APP_EVENT_SYNC_ON_HOME_ACTIVITY, true);
    }

    public void putMultipleSelectionVoiceLanguage(String language) {
        Logger.logDebug(TAG, "KeyboardPref putMultipleSelectionVoiceLanguage");
        // Only staged, so apply() is needed before getMultipleSelectionVoiceLanguage returns it.
        mEditor.putString(RECENT_MIC_MULTIPLE_SELECTED_LANGUAGE, language);
    }

    public void putSelectedVoiceLanguage(String language) {
        Logger.logDebug(TAG, "KeyboardPref putSelectedVoiceLanguage");
        mEditor.putString(RECENT_MIC_SELECTED_LANGUAGE, language);
    }

    public void putVersionSpecificKBSessionCount(int count) {
        // Applies at once, unlike most setters in this class.
        mEditor.putInt(KEYBOARD_SESSIONS_VERSION_SPECIFIC, count);
        mEditor.apply();
    }

    public void setAppEnableMintKeyboardAttempted(boolean isEnableAttempted) {
        // Only staged on the shared editor, so apply() must follow.
        mEditor.putBoolean(ENABLE_MINT_KEYBOARD_ATTEMPTED, isEnableAttempted);
    }

    public void setAppInstallDate(long date) {
        mEditor.putLong(APP_INSTALL_DATE, date);
    }

    public void setAppOpenCountVersionSpecific(int count) {
        mEditor.putInt(APP_OPEN_COUNT_VERSION_SPECIFIC, count);
    }

    public void setAppOpenSource(String source) {
        mEditor.putString(APP_OPEN_SOURCE, source);
    }

    public void setAppPrivacyPolicyUrl(String url) {
        mEditor.putString(APP_PRIVACY_POLICY_URL, url);
    }

    public void setAppPrivateDirectory(String dir) {
        // getAppInternalDirectory uses this value only when the app is not prebundled.
        mEditor.putString(APP_PRIVATE_DIRECTORY, dir);
    }

    public void setAppPublicDirectory(String dir) {
        mEditor.putString(APP_PUBLIC_DIRECTORY, dir);
    }

    public void setAppServiceTermsUrl(String url) {
        mEditor.putString(APP_SERVICE_TERMS_URL, url);
    }

    public void setAppSessionId(String id) {
        mEditor.putString(APP_SESSION_ID, id);
    }

    public void setAppSharingDirectory(String dir) {
        mEditor.putString(APP_SHARING_DIRECTORY, dir);
    }

    public void setAppVersion(int version) {
        mEditor.putInt(APP_VERSION, version);
    }

    public void setCdnRequestDefaultTimeout(long seconds) {
        mEditor.putLong(CDN_REQUEST_DEFAULT_TIMEOUT, seconds);
    }

    public void setCdnRequestKblTimeout(long seconds) {
        mEditor.putLong(CDN_REQUEST_KBL_TIMEOUT, seconds);
    }

    public void setContactsDictionaryMigrated(boolean isContactsMigrated) {
        // Applies through the class's apply(), so the write is logged, and anything else staged
        // goes out with it.
        mEditor.putBoolean(CONTACTS_DICTIONARY_MIGRATED, isContactsMigrated);
        apply();
    }

    public void setContentLanguageChanged(boolean isChanged) {
        mEditor.putBoolean(CONTENT_LANGUAGE_CHANGED, isChanged);
    }

    public void setContextualPromptDisplayInterval(int interval) {
        mEditor.putInt(CONTEXTUAL_PROMPTS_DISPLAY_INTERVAL, interval);
    }

    public void setCurrentLocation(String currentLocation) {
        // Applies at once. getLastKnowLocation reads this key.
        mEditor.putString(LAST_KNOWN_LOCATION, currentLocation);
        mEditor.apply();
    }

    public void setDeleteThresholdToStopContentUpdates(int threshold) {
        mEditor.putInt(DELETE_THRESHOLD_TO_STOP_CONTENT_UPDATES, threshold);
    }

    public void setEnableNotifications(boolean enableNotifications) {
        mEditor.putBoolean(ENABLE_NOTIFICATIONS, enableNotifications);
    }

    public void setEnableShareLocation(Boolean shareLocationEnabled) {
        // Takes a boxed Boolean, so a null argument throws NullPointerException when it is unboxed
        // for putBoolean.
        mEditor.putBoolean(ENABLE_SHARE_LOCATION, shareLocationEnabled);
    }

    public void setEnableUserDataUpload(boolean enableUserUpload) {
        mEditor.putBoolean(ENABLE_USER_DATA_UPLOAD, enableUserUpload);
    }

    public void setFirstKbOpenTimestamp(long firstKbOpenTimestamp) {
        mEditor.putLong(FIRST_KB_OPEN_TIMESTAMP, firstKbOpenTimestamp);
    }

    public void setFirstTimeKBLaunch(long firsttimeKBLaunch) {
        mEditor.putLong(FIRST_TIME_KB_LAUNCH, firsttimeKBLaunch);
    }

    public void setFirstTimeLaunch(long firstTimeLaunch) {
        mEditor.putLong(FIRST_TIME_LAUNCH, firstTimeLaunch);
    }

    public void setHeartBeatEventSyncInterval(long heartBeatEventSyncInterval) {
        mEditor.putLong(HEART_BEAT_EVENT_SYNC_INTERVAL, heartBeatEventSyncInterval);
    }

    public void setInstallReferral(String installReferral) {
        mEditor.putString("installReferral", installReferral);
    }

    public void setIsAppPrebundled(boolean isAppPrebundled) {
        // Changes which base path getAppInternalDirectory returns once it is applied.
        mEditor.putBoolean(IS_APP_PREBUNDLED, isAppPrebundled);
    }

    public void setIsAppUpdated(boolean isAppUpdated) {
        mEditor.putBoolean(IS_APP_UPDATED, isAppUpdated);
    }

    public void setKBOpenCount(int count) {
        mEditor.putInt(KEYBOARD_OPEN_COUNT, count);
    }

    public void setKbSessionId(String id) {
        mEditor.putString(KB_SESSION_ID, id);
    }

    public void setLastSettingsNotificationEventSentTime(long lastSettingsNotificationEventSentTime) {
        mEditor.putLong(LAST_SETTINGS_NOTIFICATION_EVENT_SENT_TIME, lastSettingsNotificationEventSentTime);
    }

    public void setLocationAccuracy(String locationAccuracy) {
        mEditor.putString(LOCATION_ACCURACY, locationAccuracy);
    }

    public void setLocationClickedCounter() {
        // Reads the committed counter, pre-increments it and applies, so 3 is stored as 4.
        // Anything else staged on the editor is applied too.
        int currentCounter = getLocationClickedCounter();
        mEditor.putInt(LOCATION_CLICKED_COUNTER, ++currentCounter).apply();
    }

    public void setLocationLatitude(String locationLatitude) {
        mEditor.putString(LOCATION_LATITUDE, locationLatitude);
    }

    public void setLocationLongitude(String locationLongitude) {
        mEditor.putString(LOCATION_LONGITUDE, locationLongitude);
    }

    public void setLocationPermissionNeverAskAgain(boolean isLocationPermissionNeverAskAgain) {
        mEditor.putBoolean(LOCATION_PERMISSION_NEVER_ASK, isLocationPermissionNeverAskAgain);
    }

    public void setMigrationKey(String key, Boolean value) {
        // Uses the same "migration_" prefix as getMigrationKey and applies at once. A null value
        // throws NullPointerException when it is unboxed.
        mEditor.putBoolean("migration_" + key, value);
        mEditor.apply();
    }

    public void setModelAESKey(String aesKey) {
        mEditor.putString(MODEL_AES_KEY, aesKey);
    }

    public void setPlayStoreAppVersion(int version) {
        mEditor.putInt(PLAY_STORE_APP_VERSION, version);
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        mEditor.putString(PLAY_STORE_URL, playStoreUrl);
    }

    public void setPreCachedWebviewUrls(String urlsJson) {
        mEditor.putString(PRE_CACHED_WEBVIEW_URLS, urlsJson);
    }

    public void setRootedDeviceStatusShown(boolean rootedDeviceStatusShown) {
        // Chains apply() straight onto the put, so this flag is written at once, together with any
        // other pending edits.
        mEditor.putBoolean(ROOTED_DEVICE_STATUS_SHOWN, rootedDeviceStatusShown).apply();
    }

    public void setSendInstalledAppNames(boolean sendAppNames) {
        mEditor.putBoolean(SEND_INSTALLED_APP_NAMES, sendAppNames);
    }

    public void setShouldCancelSyncWorkManager(boolean shouldCancel) {
        // Staged only. shouldCancelSyncWorkmanager reads the flag, with a default of true.
        mEditor.putBoolean(SYNC_WORK_MANAGER_TAG, shouldCancel);
    }

    public void setUserDataUploadInterval(long userDataUploadInterval) {
        mEditor.putLong(USER_DATA_UPLOAD_INTERVAL, userDataUploadInterval);
    }

    public void setWebSearchViewMode(String webSearchViewMode) {
        mEditor.putString(WEB_SEARCH_VIEW_MODE, webSearchViewMode);
    }

    public void setWebviewMaxCacheSize(long size) {
        mEditor.putLong(WEBVIEW_MAX_CACHE_SIZE, size);
    }

    public boolean shouldCancelSyncWorkmanager() {
        // Returns true until false has been stored and applied.
        return mSharedPreferences.getBoolean(SYNC_WORK_MANAGER_TAG, true);
    }

    public void isUpdateEventSynOnHomeActivity(boolean isUpdated) {
        // Setter overload of isUpdateEventSynOnHomeActivity() for the same key. It is only staged,
        // so apply() must follow.
        mEditor.putBoolean(APP_EVENT_SYNC_ON_HOME_ACTIVITY, isUpdated);
    }
}

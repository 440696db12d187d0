package com.android.inputmethod.indic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.android.inputmethod.indic.InputAttributes;

import java.util.Locale;

/**
 * The keyboard's settings as the settings screens store them: the general switches in "AIPrefs",
 * the keyboard settings in "bobble_keyboard_setting" as "kb_user_setting_&lt;key&gt;" (the user's
 * choice) over "kb_server_setting_&lt;key&gt;" (the server's default).
 */
public final class Settings {
    private static final String PREFS_FILE = "AIPrefs";
    private static final String SETTING_PREFS_FILE = "bobble_keyboard_setting";
    private static final String USER_PREFIX = "kb_user_setting_";
    private static final String SERVER_PREFIX = "kb_server_setting_";
    private static final String USER_AUTO_CORRECT_MODE = "user_selected_auto_correct_mode";
    private static final String SERVER_AUTO_CORRECT_MODE = "auto_correct_mode_from_server";
    private static final String[] AUTO_CORRECT_MODES = {"off", "light", "moderate", "strict"};

    private static final Settings sInstance = new Settings();

    private Context mContext;
    private SharedPreferences mPrefs;
    private SharedPreferences mSettingPrefs;
    private volatile SettingsValues mSettingsValues;
    /** Set for apps whose editors misbehave on input connection calls; those calls are then skipped. */
    public volatile boolean disableIpcCalls;

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.onCreate(context);
    }

    private void onCreate(final Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On Android 13 and later the app keeps its preferences in device protected storage.
        final Context storage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? mContext.createDeviceProtectedStorageContext() : mContext;
        mPrefs = storage.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        mSettingPrefs = storage.getSharedPreferences(SETTING_PREFS_FILE, Context.MODE_PRIVATE);
    }

    public void loadSettings(final Context context, final Locale locale, final InputAttributes inputAttributes) {
        if (mPrefs == null) onCreate(context);
        mSettingsValues = new SettingsValues(context, mPrefs, this, locale, inputAttributes);
    }

    /** The values for the current editor; defaults for no editor until input starts. */
    public SettingsValues getCurrent() {
        if (mSettingsValues == null && mContext != null) loadSettings(mContext, null, null);
        return mSettingsValues;
    }

    /** 0 off, 1 light, 2 moderate, 3 strict: the user's choice, else the server's. */
    int getAutoCorrectModeIndex() {
        String mode = mSettingPrefs.getString(USER_AUTO_CORRECT_MODE, "");
        if (mode.isEmpty()) mode = mSettingPrefs.getString(SERVER_AUTO_CORRECT_MODE, "light");
        if ("0".equals(mPrefs.getString("auto_correction_threshold", ""))) return 0;
        for (int i = 0; i < AUTO_CORRECT_MODES.length; i++) {
            if (AUTO_CORRECT_MODES[i].equalsIgnoreCase(mode)) return i;
        }
        return 0;
    }

    /** "1" while auto-correction is on, "0" while off. */
    public String isAutoCorrect() {
        return getAutoCorrectModeIndex() != 0 ? "1" : "0";
    }

    /**
     * Turns auto-correction on (at the server's level, light when that is off) or off, and returns
     * the level now in force (0 when off).
     */
    public int enableAutoCorrect(final boolean enable) {
        final int current = getAutoCorrectModeIndex();
        if (enable == (current != 0)) return current;
        final String serverMode = mSettingPrefs.getString(SERVER_AUTO_CORRECT_MODE, "light");
        final String mode = !enable ? "off" : "off".equalsIgnoreCase(serverMode) ? "light" : serverMode;
        mSettingPrefs.edit().putString(USER_AUTO_CORRECT_MODE, mode).apply();
        mPrefs.edit().remove("auto_correction_threshold").apply();
        return getAutoCorrectModeIndex();
    }

    /** The emoji/number row above the keys shows unless its mode is "off". */
    public boolean isEmojiNumberRowEnabled() {
        return !"off".equalsIgnoreCase(readStringSetting("emojiNumberMode", "dynamic"));
    }

    public boolean isEmojiBarInDynamicMode() {
        return "dynamic".equalsIgnoreCase(readStringSetting("emojiNumberMode", "dynamic"));
    }

    public boolean isEmojiBarEnabled() {
        return "emoji".equalsIgnoreCase(readStringSetting("emojiNumberMode", "dynamic"));
    }

    boolean readBooleanSetting(final String key, final boolean defaultValue) {
        if (mSettingPrefs.contains(USER_PREFIX + key)) return mSettingPrefs.getBoolean(USER_PREFIX + key, defaultValue);
        return mSettingPrefs.getBoolean(SERVER_PREFIX + key, defaultValue);
    }

    int readIntSetting(final String key, final int defaultValue) {
        if (mSettingPrefs.contains(USER_PREFIX + key)) return mSettingPrefs.getInt(USER_PREFIX + key, defaultValue);
        return mSettingPrefs.getInt(SERVER_PREFIX + key, defaultValue);
    }

    String readStringSetting(final String key, final String defaultValue) {
        if (mSettingPrefs.contains(USER_PREFIX + key)) return mSettingPrefs.getString(USER_PREFIX + key, defaultValue);
        return mSettingPrefs.getString(SERVER_PREFIX + key, defaultValue);
    }

    public static boolean readHasHardwareKeyboard(final Configuration conf) {
        return conf.keyboard != Configuration.KEYBOARD_NOKEYS
                && conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    /** Fullscreen (extract) editing is used on phones in landscape, as in the stock keyboard. */
    public static boolean readUseFullscreenMode(final Resources res) {
        final Configuration conf = res.getConfiguration();
        return conf.orientation == Configuration.ORIENTATION_LANDSCAPE && conf.smallestScreenWidthDp < 600;
    }

    /** How long a key's preview stays after the key is let go, in milliseconds. */
    public static int readKeyPreviewPopupDismissDelay(final SharedPreferences prefs, final Resources res) {
        return Integer.parseInt(prefs.getString("pref_key_preview_popup_dismiss_delay", "70"));
    }
}

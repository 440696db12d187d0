/*
 * Stores keyboard settings in a private preferences file through a lazily created singleton. It
 * holds fixed-key values such as auto-correct mode, height mode, accessibility typing flags and
 * smart-emoji state, plus open-ended user and server values stored under prefixed keys. The fixed
 * setters mostly stage edits on a shared editor that apply or applyChanges commits, while the
 * smart-emoji setters commit immediately. The prefixed getters return null when a key is absent,
 * so callers can tell an unset value from a stored one.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class SettingPrefs {
    private static SettingPrefs instance;
    private static final String FILENAME = "bobble_keyboard_setting";
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * Prepended to caller keys for user values: key "x" is stored as kb_user_setting_x. This keeps
     * it apart from a server value stored under the same caller key.
     */
    private static final String USER_PREFERENCES_KEY = "kb_user_setting_";

    private static final String SERVER_PREFERENCES_KEY = "kb_server_setting_";

    private static final String USER_SELECTED_AUTO_CORRECT_MODE = "user_selected_auto_correct_mode";
    private static final String SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_DEFAULT_ENABLE = "smart_emoji_default_enable";
    private static final String SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_NAME = "smart_emoji_name";
    private static final String SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_ACKNOWLEDGE = "smart_emoji_acknowledge";
    private static final String SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_USER_ENABLE = "smart_emoji_user_enable";
    private static final String KEYBOARD_DOUBLE_TAP_TYPING_ENABLE = "keyboard_double_tap_typing_enable";
    private static final String KEYBOARD_TALKBACK_SETTING = "keyboard_talkback_setting";
    private static final String KEYBOARD_TOUCH_TYPING_ENABLE = "keyboard_touch_typing_enable";
    private static final String KEYBOARD_SELECTED_HEIGHT_MODE = "keyboard_selected_height_mode";
    private static final String KEYBOARD_HEIGHT_MODE_CALLED = "keyboard_height_mode_called";

    private static final String AUTO_CORRECT_MODE_FROM_SERVER = "auto_correct_mode_from_server";

    private SettingPrefs() {
        preferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), FILENAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized SettingPrefs getInstance() {
        if (instance == null) {
            instance = new SettingPrefs();
        }
        return instance;
    }

    public void setUserSelectedAutoCorrectMode(String value) {
        editor.putString(USER_SELECTED_AUTO_CORRECT_MODE, value);
    }

    public String getUserSelectedAutoCorrectMode() {
        // Falls back to "light" when the user has not chosen a mode, the same fallback as the
        // server mode getter.
        return preferences.getString(USER_SELECTED_AUTO_CORRECT_MODE, "light");
    }

    public void setKeyboardHeightModeCalled(boolean value) {
        editor.putBoolean(KEYBOARD_HEIGHT_MODE_CALLED, value);
    }

    public boolean isKeyboardHeightModeCalled() {
        return preferences.getBoolean(KEYBOARD_HEIGHT_MODE_CALLED, false);
    }

    public void setKeyboardDoubleTapTypingEnabled(boolean value) {
        editor.putBoolean(KEYBOARD_DOUBLE_TAP_TYPING_ENABLE, value);
    }

    public boolean isKeyboardDoubleTapTypingEnabled() {
        return preferences.getBoolean(KEYBOARD_DOUBLE_TAP_TYPING_ENABLE, false);
    }

    public void setKeyboardTalkbackEnabled(boolean value) {
        editor.putBoolean(KEYBOARD_TALKBACK_SETTING, value);
    }

    public boolean isKeyboardTalkbackEnabled() {
        return preferences.getBoolean(KEYBOARD_TALKBACK_SETTING, false);
    }

    public void setKeyboardTouchTypingEnabled(boolean value) {
        editor.putBoolean(KEYBOARD_TOUCH_TYPING_ENABLE, value);
    }

    public boolean isKeyboardTouchTypingEnabled() {
        return preferences.getBoolean(KEYBOARD_TOUCH_TYPING_ENABLE, true);
    }

    public void setKeyboardSelectedHeightMode(String value) {
        editor.putString(KEYBOARD_SELECTED_HEIGHT_MODE, value);
    }

    public String getKeyboardSelectedHeightMode() {
        // Falls back to "normal" when no height mode has been stored.
        return preferences.getString(KEYBOARD_SELECTED_HEIGHT_MODE, "normal");
    }

    public void setAutoCorrectModeFromServer(String value) {
        editor.putString(AUTO_CORRECT_MODE_FROM_SERVER, value);
    }

    public String getAutoCorrectModeFromServer() {
        return preferences.getString(AUTO_CORRECT_MODE_FROM_SERVER, "light");
    }

    public void setSmartEmojiDefaultEnabled(boolean enable) {
        // Applies immediately, which also commits any other edits staged on the shared editor.
        editor.putBoolean(SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_DEFAULT_ENABLE, enable);
        applyChanges();
    }

    public boolean isSmartEmojiDefaultEnabled() {
        return preferences.getBoolean(SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_DEFAULT_ENABLE, false);
    }

    public void setSmartEmojiName(String name) {
        editor.putString(SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_NAME, name);
        applyChanges();
    }

    public String getSmartEmojiName() {
        return preferences.getString(SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_NAME, "Smart BigMoji (Send emoji as Bigmoji)");
    }

    public void setSmartEmojiAcknowledged(boolean enable) {
        editor.putBoolean(SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_ACKNOWLEDGE, enable);
        applyChanges();
    }

    public boolean isSmartEmojiAcknowledged() {
        return preferences.getBoolean(SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_ACKNOWLEDGE, false);
    }

    public void setSmartEmojiUserEnabled(boolean enable) {
        editor.putBoolean(SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_USER_ENABLE, enable);
        applyChanges();
    }

    public boolean isSmartEmojiUserEnabled() {
        // Uses the default-enabled flag as its fallback, so a user who never chose follows that
        // flag. For example, with the default set to true and no user key stored, the result is
        // true.
        return preferences.getBoolean(SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_USER_ENABLE, isSmartEmojiDefaultEnabled());
    }
    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("SettingPrefs", "SettingPrefs apply");
            editor.apply();
        }
    }
    /**
     * Acts only when the effective value is true, whether it came from the user key or from the
     * default. It first clears the default, which applies immediately, then removes the user key
     * and applies again. Afterwards the getter falls back to the cleared default and returns
     * false.
     */
    public void resetSmartEmojiUserEnabled() {
        if (isSmartEmojiUserEnabled()) {
            setSmartEmojiDefaultEnabled(false);
            editor.remove(SMART_EMOJI_REPLACE_EMOJI_WITH_BIGMOJI_USER_ENABLE).apply();
        }
    }

    public void setServerBooleanPreference(String key, boolean value) {
        Logger.logDebug("SettingPrefs", "SettingPrefs setServerPreference " + key);
        // Only stages the prefixed value and logs the caller key; nothing is stored until apply or
        // applyChanges runs.
        editor.putBoolean(SERVER_PREFERENCES_KEY + key, value);
    }

    public Boolean getServerBooleanPreference(String key) {
        Logger.logDebug("SettingPrefs", "SettingPrefs getServerPreference");
        // The contains check makes a missing key return null, so the false fallback is never the
        // reason for a false result. A key stored under another type makes getBoolean throw
        // ClassCastException.
        if (preferences.contains(SERVER_PREFERENCES_KEY + key)) {
            return preferences.getBoolean(SERVER_PREFERENCES_KEY + key, false);
        } else {
            return null;
        }
    }

    public void setServerIntPreference(String key, int value) {
        Logger.logDebug("SettingPrefs", "SettingPrefs setServerPreference " + key);
        editor.putInt(SERVER_PREFERENCES_KEY + key, value);
    }

    public Integer getServerIntPreference(String key) {
        Logger.logDebug("SettingPrefs", "SettingPrefs getServerPreference");
        if (preferences.contains(SERVER_PREFERENCES_KEY + key)) {
            // The -1 fallback is never returned, because the key is known to exist at this point.
            return preferences.getInt(SERVER_PREFERENCES_KEY + key, -1);
        } else {
            return null;
        }
    }

    public void setServerStringPreference(String key, String value) {
        Logger.logDebug("SettingPrefs", "SettingPrefs setServerPreference " + key);
        editor.putString(SERVER_PREFERENCES_KEY + key, value);
    }

    public String getServerStringPreference(String key) {
        Logger.logDebug("SettingPrefs", "SettingPrefs getServerPreference");
        if (preferences.contains(SERVER_PREFERENCES_KEY + key)) {
            // A stored empty string is returned as-is, while a missing key gives null.
            return preferences.getString(SERVER_PREFERENCES_KEY + key, "");
        } else {
            return null;
        }
    }

    public void setUserBooleanPreference(String key, boolean value) {
        Logger.logDebug("SettingPrefs", "SettingPrefs setUserPreference " + key);
        editor.putBoolean(USER_PREFERENCES_KEY + key, value);
    }

    public Boolean getUserBooleanPreference(String key) {
        Logger.logDebug("SettingPrefs", "SettingPrefs getUserPreference");
        if (preferences.contains(USER_PREFERENCES_KEY + key)) {
            // Same contains-then-read rule as the server getters, applied to user-prefixed keys.
            return preferences.getBoolean(USER_PREFERENCES_KEY + key, false);
        } else {
            return null;
        }
    }

    public void setUserIntPreference(String key, int value) {
        Logger.logDebug("SettingPrefs", "SettingPrefs setUserPreference " + key);
        editor.putInt(USER_PREFERENCES_KEY + key, value);
    }

    public Integer getUserIntPreference(String key) {
        Logger.logDebug("SettingPrefs", "SettingPrefs getUserPreference");
        if (preferences.contains(USER_PREFERENCES_KEY + key)) {
            return preferences.getInt(USER_PREFERENCES_KEY + key, -1);
        } else {
            return null;
        }
    }

    public void setUserStringPreference(String key, String value) {
        Logger.logDebug("SettingPrefs", "SettingPrefs setUserPreference " + key);
        editor.putString(USER_PREFERENCES_KEY + key, value);
    }

    public String getUserStringPreference(String key) {
        Logger.logDebug("SettingPrefs", "SettingPrefs getUserPreference " + key);
        if (preferences.contains(USER_PREFERENCES_KEY + key)) {
            return preferences.getString(USER_PREFERENCES_KEY + key, "");
        } else {
            return null;
        }
    }

    /**
     * Alias of applyChanges, committing every edit staged on the shared editor.
     */
    public void apply() {
        applyChanges();
    }
}

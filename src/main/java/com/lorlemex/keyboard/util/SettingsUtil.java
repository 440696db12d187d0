/*
 * Reads and writes keyboard settings through SettingPrefs, which keeps a user layer and a server
 * layer for each key and type. Reads try the user value, then the server value, then a
 * FeatureConfig default chosen by key, and throw InvalidParameterException for a key with no
 * default. Writes go to the server layer when force is true and to the user layer otherwise, and
 * boolean writes for four keys are mirrored into the current keyboard theme. DirtyPrefs tracks
 * which settings the user has touched, and the reset and apply methods clear or apply it.
 */
package com.lorlemex.keyboard.util;

import ai.mint.keyboard.R;

import android.content.res.Resources;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.DirtyPrefs;
import com.lorlemex.keyboard.preferences.FeatureConfig;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;

import java.security.InvalidParameterException;

public abstract class SettingsUtil {
    /**
     * Every key is supported except vibrationMode on a device without a vibrator, so
     * setStringSetting silently drops a vibration mode there.
     */
    private static boolean isSettingSupported(String key) {
        if ("vibrationMode".equals(key)) {
            return AudioAndHapticFeedbackManager.getInstance().hasVibrator();
        }

        return true;
    }

    public static void resetUiPreferences() {
        DirtyPrefs.getInstance().clearAll();
    }

    public static void resetSettingsPreferences() {
        DirtyPrefs.getInstance().apply();
    }

    public static void resetKeyboardPreferences() {
        SettingPrefs.getInstance().applyChanges();
    }

    /**
     * The user layer is checked first, so a value written with force=true only shows while no user
     * value exists for the key. The key must match a case exactly: "TopKeyEnabled" with nothing
     * stored throws, even though setBooleanSetting matches these keys ignoring case.
     */
    public static boolean getBooleanSetting(String key) {
        SettingPrefs prefs = SettingPrefs.getInstance();

        Boolean data = prefs.getUserBooleanPreference(key);
        if (data != null) {
            return data;
        }

        data = prefs.getServerBooleanPreference(key);
        if (data != null) {
            return data;
        }

        switch (key) {
            case "topKeyEnabled":
                return FeatureConfig.primaryFeatureEnabled;
            case "keyBorderEnabled":
                return FeatureConfig.secondaryFeatureEnabled;
            case "keyPopupEnabled":
                return FeatureConfig.keyboardFeatureEnabled;
            case "keySound":
                return FeatureConfig.debugModeEnabled;
            case "iplscorebar":
                return FeatureConfig.iplScoreBarEnabled;
            case "bigMojiSoundsEnabled":
                return FeatureConfig.stickersEnabled;
            case "calsaRen":
                return FeatureConfig.adsLoadingEnabled;
            case "contextualPrompt":
                return FeatureConfig.adsInterstitialEnabled;
            case "recommendedApps":
                return FeatureConfig.adsEnabled;
            case "auto_open_sd":
                return FeatureConfig.autoOpenSdByDefault;
            case "smartcompose":
                return FeatureConfig.suggestionsEnabled;
            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    /**
     * Uses the same user, then server, then default order as getBooleanSetting; only two keys have
     * defaults, and any other unset key throws.
     */
    public static int getIntSetting(String key) {
        SettingPrefs prefs = SettingPrefs.getInstance();

        Integer data = prefs.getUserIntPreference(key);
        if (data != null) {
            return data;
        }

        data = prefs.getServerIntPreference(key);
        if (data != null) {
            return data;
        }

        switch (key) {
            case "longPressDuration":
                return FeatureConfig.delayMillis;

            case "customVibrationDuration":
                return FeatureConfig.defaultLayoutId;

            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    public static int getSentenceSeparator(String languageCode, Resources resources) {
        // Matching is exact and case-sensitive apart from the listed upper-case "HI", so "OR" or
        // "hi-IN" get the general separator. A null code throws NullPointerException from the
        // string switch.
        switch (languageCode) {
            case "hi":
            case "HI":
            case "or":
                return resources.getInteger(R.integer.hindi_sentence_separator);

            default:
                return resources.getInteger(R.integer.sentence_separator);
        }
    }

    public static String getStringSetting(String key) {
        SettingPrefs prefs = SettingPrefs.getInstance();

        String data = prefs.getUserStringPreference(key);
        if (data != null) {
            return data;
        }

        data = prefs.getServerStringPreference(key);
        if (data != null) {
            return data;
        }

        // vibrationMode is the only default kept here rather than in FeatureConfig, so an unset
        // vibration mode reads as "off".
        switch (key) {

            case "vibrationMode":
                return "off";
            case "emojiNumberMode": {
                return FeatureConfig.loadingMode;
            }
            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    public static boolean isUiSettingSet(String key) {
        return DirtyPrefs.getInstance().isUserSettingDirty(key);
    }

    public static void removeSetting(String key) {
        DirtyPrefs.getInstance().setUserSettingDirty(key);
    }

    public static void setBooleanSetting(String key, boolean value, boolean force) {
        SettingPrefs prefs = SettingPrefs.getInstance();

        // A forced write lands in the server layer, so any existing user value for the same key
        // hides it.
        if (force) {
            prefs.setServerBooleanPreference(key, value);
        } else {
            prefs.setUserBooleanPreference(key, value);
        }


        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        // Four keys are mirrored into the current theme's keyboard settings as the string "true"
        // or "false", matched ignoring case. If the theme has no keyboard settings, only the
        // preference is written, and a null current theme throws here.
        if (theme.getKeyboardSettings() != null && key.equalsIgnoreCase("topKeyEnabled")) {
            theme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(value));
        } else if (theme.getKeyboardSettings() != null && key.equalsIgnoreCase("keyBorderEnabled")) {
            theme.getKeyboardSettings().setEnableKeyboardKeyBorder(String.valueOf(value));
        } else if (theme.getKeyboardSettings() != null && key.equalsIgnoreCase("keyPopupEnabled")) {
            theme.getKeyboardSettings().setEnableKeyboardKeyPopup(String.valueOf(value));
        } else if (theme.getKeyboardSettings() != null && key.equalsIgnoreCase("keySound")) {
            theme.getKeyboardSettings().setEnableKeyboardKeypressSound(String.valueOf(value));
        }


        ThemeModel.fromTheme(theme);

    }

    public static void setIntSetting(String key, int value, boolean force) {
        SettingPrefs prefs = SettingPrefs.getInstance();

        if (force) {
            prefs.setServerIntPreference(key, value);
        } else {
            prefs.setUserIntPreference(key, value);
        }
    }

    public static void setStringSetting(String key, String value, boolean force) {
        SettingPrefs prefs = SettingPrefs.getInstance();

        // An unsupported key returns before either layer is written, and the caller gets no error.
        if (!isSettingSupported(key)) {
            return;
        }

        if (force) {
            prefs.setServerStringPreference(key, value);
        } else {
            prefs.setUserStringPreference(key, value);
        }
    }

    public static void markChanged(String key) {
        DirtyPrefs.getInstance().setUserSettingDirty(key);
    }

    public static void applyChanges() {
        DirtyPrefs.getInstance().apply();
    }
}

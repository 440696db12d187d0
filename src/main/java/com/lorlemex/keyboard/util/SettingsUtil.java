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
                return FeatureConfig.defaultTopKeyEnabled;
            case "keyBorderEnabled":
                return FeatureConfig.defaultKeyBorderEnabled;
            case "keyPopupEnabled":
                return FeatureConfig.defaultKeyPopupEnabled;
            case "keySound":
                return FeatureConfig.defaultKeySound;
            case "iplscorebar":
                return FeatureConfig.defaultIplScoreBar;
            case "bigMojiSoundsEnabled":
                return FeatureConfig.defaultBigMojiSoundsEnabled;
            case "calsaRen":
                return FeatureConfig.defaultCalsaRen;
            case "contextualPrompt":
                return FeatureConfig.defaultContextualPrompt;
            case "recommendedApps":
                return FeatureConfig.defaultRecommendedApps;
            case "auto_open_sd":
                return FeatureConfig.defaultAutoOpenSd;
            case "smartcompose":
                return FeatureConfig.defaultSmartCompose;
            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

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
                return FeatureConfig.defaultLongPressDuration;

            case "customVibrationDuration":
                return FeatureConfig.defaultCustomVibrationDuration;

            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    public static int getSentenceSeparator(String languageCode, Resources resources) {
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

        switch (key) {

            case "vibrationMode":
                return "off";
            case "emojiNumberMode": {
                return FeatureConfig.defaultEmojiNumberMode;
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

        if (force) {
            prefs.setServerBooleanPreference(key, value);
        } else {
            prefs.setUserBooleanPreference(key, value);
        }


        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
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

        if (!isSettingSupported(key)) {
            return;
        }

        if (force) {
            prefs.setServerStringPreference(key, value);
        } else {
            prefs.setUserStringPreference(key, value);
        }
    }
}

/*
 * Ten constants that SettingsListener.onSettingSelected receives to say which setting was chosen.
 */
package com.lorlemex.keyboard.settings;

public enum SettingType {
    LOGIN,
    THEMES,
    STICKERS,
    LANGUAGES,
    FONTS,
    SETTINGS,
    USER_PROFILE,
    MI_MUSIC,
    CLIPBOARD,
    LOCATION,
}

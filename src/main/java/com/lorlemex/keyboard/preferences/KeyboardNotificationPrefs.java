/*
 * Reads and writes the settings for the notification that asks the user to enable the keyboard,
 * all kept in one private SharedPreferences file that BobbleApp opens under the name
 * bobble_state_machine_prefs. Callers go through one lazily created shared instance. The title,
 * message, action and dismiss texts are each keyed by a fixed prefix plus the notificationLevel
 * string, so each level keeps its own value. A read falls back to a built-in default when nothing
 * is stored. Every setter writes through the one shared editor and then calls applyEdits, which
 * hands the change to apply().
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

public class KeyboardNotificationPrefs {

    private static KeyboardNotificationPrefs instance;
    /**
     * Static, and set only by the private constructor, so they stay null until getInstance has
     * been called once; the one editor then serves every setter.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    // Constructor
    private KeyboardNotificationPrefs() {
        preferences = BobbleApp.getInstance()
                .getDefaultSharedPreferences(BobbleApp.getInstance(), "bobble_state_machine_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized, so two threads calling this first at the same moment cannot both build an
     * instance and overwrite the static preferences and editor.
     */
    public static synchronized KeyboardNotificationPrefs getInstance() {
        if (instance == null)
            instance = new KeyboardNotificationPrefs();
        return instance;
    }

    public void applyEdits() {
        // Reads the static field into a local once, so the null check and the apply() call act on
        // the same editor.
        SharedPreferences.Editor currentEditor = editor;
        if (currentEditor != null) {
            currentEditor.apply();
        }
    }

    /**
     * The level is appended as is: level "1" reads the key
     * enable_keyboard_notification_action_text_1. A level with no stored text gets "Enable Now".
     */
    public String getActionText(String notificationLevel) {
        return preferences.getString("enable_keyboard_notification_action_text_" + notificationLevel, "Enable Now");
    }

    public long getCoolingInterval() {
        return preferences.getLong("enable_keyboard_notification_cooling_interval", 21600L);
    }

    public String getDismissText(String notificationLevel) {
        return preferences.getString("enable_keyboard_notification_dismiss_text_" + notificationLevel, "Dismiss");
    }

    public String getMessage(String notificationLevel) {
        return preferences.getString("enable_keyboard_notification_message_" + notificationLevel, "Tap to enable now");
    }

    public String getTitle(String notificationLevel) {
        return preferences.getString("enable_keyboard_notification_title_" + notificationLevel, "Your default Mint Keyboard is disabled \u26A0\uFE0F");
    }

    /**
     * Boxes the primitive from getLong, so the result is never null and is 0 when no timestamp was
     * ever stored.
     */
    public Long getLastDisplayThemeTimestamp() {
        return preferences.getLong("lastDisplayThemeNotificationTimeStamp", 0L);
    }

    public boolean hasUserDismissed() {
        return preferences.getBoolean("have_user_dismissed_it", false);
    }

    /**
     * The level forms the key the same way as in getActionText, so a value stored here is what
     * getActionText returns for the same level.
     */
    public void setActionText(String notificationLevel, String actionText) {
        editor.putString("enable_keyboard_notification_action_text_" + notificationLevel, actionText);
        applyEdits();
    }

    public void setDismissText(String notificationLevel, String dismissText) {
        editor.putString("enable_keyboard_notification_dismiss_text_" + notificationLevel, dismissText);
        applyEdits();
    }

    public void setMessage(String notificationLevel, String message) {
        editor.putString("enable_keyboard_notification_message_" + notificationLevel, message);
        applyEdits();
    }

    public void setTitle(String notificationLevel, String message) {
        editor.putString("enable_keyboard_notification_title_" + notificationLevel, message);
        applyEdits();
    }

    public void setKillerSwitch(boolean value) {
        editor.putBoolean("notification_killer_switch", value);
        applyEdits();
    }

    public void setCoolingInterval(long interval) {
        editor.putLong("enable_keyboard_notification_cooling_interval", interval);
        applyEdits();
    }

    public void setUserDismissed(boolean b) {
        editor.putBoolean("have_user_dismissed_it", b);
        applyEdits();
    }

    public void setLastDisplayThemeTimestamp(long timestamp) {
        editor.putLong("lastDisplayThemeNotificationTimeStamp", timestamp);
        applyEdits();
    }
}

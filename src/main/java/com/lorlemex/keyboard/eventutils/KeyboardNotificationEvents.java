/*
 * Logs events for the enable-keyboard system notification: one method records that it was
 * displayed and one records an action taken on it. Each builds a JSON payload whose
 * notification_type is fixed to enable_keyboard, adds the given package name under
 * current_kb_package_name, and sends it with an empty category to the system_notification_screen
 * page. Exceptions from building the JSON or from logging are caught and printed, so neither
 * method throws to its caller.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.singletons.BobbleEvent;

import org.json.JSONObject;

public abstract class KeyboardNotificationEvents {

    public static void logEnableKeyboardDisplayed(String packageName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notification_type", "enable_keyboard");
            jsonObject.put("current_kb_package_name", packageName);
            BobbleEvent.getInstance().logEvent("", "state_notification_displayed", "", "system_notification_screen", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEnableKeyboardActionTaken(String packageName, String action) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notification_type", "enable_keyboard");
            jsonObject.put("current_kb_package_name", packageName);
            // The action string is sent as given; a null action is left out, because put with a
            // null value removes the key.
            jsonObject.put("action", action);
            BobbleEvent.getInstance().logEvent("", "state_notification_action_taken", "", "system_notification_screen", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds no event of its own: it forwards to logEnableKeyboardActionTaken, so it records
     * state_notification_action_taken with the same payload.
     */
    public static void logNotificationOpened(String packageName, String action) {
        logEnableKeyboardActionTaken(packageName, action);
    }
}

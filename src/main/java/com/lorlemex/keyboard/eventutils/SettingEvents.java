/*
 * Records analytics for keyboard settings screens, dialogs and prompts. Each static method may
 * fill a JSONObject, then passes a category, an event name, an extra string, a page, an int flag
 * and the JSON text to the singleton event logger. Many methods first write the shared static
 * fields eventName and eventPage and then pass those fields as arguments, so the values sent are
 * the ones the method has just assigned; the fields keep them after return. Most methods that
 * build a payload catch every exception and print it. The last group of methods adds outcome-style
 * names that only forward to the dialog handlers above.
 */
package com.lorlemex.keyboard.eventutils;

import android.text.TextUtils;

import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SettingEvents {

    /**
     * Holds the last page assigned by a logging method; every method here that passes eventPage
     * assigns it first, so the initial value is never sent.
     */
    private static String eventPage = "setting";

    /**
     * Holds the last event name assigned; each method that passes eventName sets it just before
     * the logger call.
     */
    private static String eventName = "";

    /**
     * Encodes the boolean as 1 or 0, so true gives {"is_already_login":1}; the event is logged on
     * the kb_setting page.
     */
    public static void logManageAccountClicked(boolean isAlreadyLogin) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_already_login", isAlreadyLogin ? 1 : 0);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_manage_account_on_kb_setting", "", "kb_setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no payload, passing an empty string as the JSON argument; with no try block, any
     * exception from the logger propagates to the caller.
     */
    public static void logSettingClicked() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_setting_on_kb_setting", "", "kb_setting", 1, "");
    }

    /**
     * Picks both the event name and the page from isKeyboardHome: true logs
     * clicked_menu_on_kb_home on kb_home, and false logs clicked_menu_on_kb_setting on kb_setting.
     */
    public static void logMenuClicked(boolean isKeyboardHome) {
        if (isKeyboardHome) {
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_menu_on_kb_home", "", "kb_home", 1, "");
        } else {
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_menu_on_kb_setting", "", "kb_setting", 1, "");
        }
    }

    public static void logThemeClicked() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_theme_on_kb_setting", "", "kb_setting", 1, "");
    }

    /**
     * Passes an empty page argument; a null from or to is left out of the JSON, because put with a
     * null value removes the key.
     */
    public static void logSystemTalkbackEnabled(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "system_talkback_enabled", "", "", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns eventName and eventPage before logging, so after return both fields hold this
     * event's values until another method overwrites them.
     */
    public static void logUserExperienceClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_user_experience_on_setting";
            eventPage = "additional_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWithdrawalConsentClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_withdrawal_consent_on_setting";
            eventPage = "additional_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logVibrationSwitchClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            // The page is passed as a literal, so eventPage is left untouched.
            eventName = "clicked_vibration_switch_on_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps -1 to the text "system default" and any other delay to its Integer value, so -1 gives
     * {"default":"system default"} while 40 gives {"default":40}.
     */
    public static void logVibrationStrengthClicked(int delay) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("default", delay == -1 ? "system default" : Integer.valueOf(delay));
            eventName = "clicked_vibration_strength_on_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the toggles around it, this one sets eventPage to "setting" rather than
     * "additional_setting".
     */
    public static void logMusicClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_music_on_setting";
            eventPage = "setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other additional_setting toggles, it sends the old and new states as the strings
     * from and to.
     */
    public static void logAutoCapitalizationClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_auto_capitalization_on_setting";
            eventPage = "additional_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSecureModeClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_secure_mode_on_setting";
            eventPage = "additional_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPersonalisationClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_personalisation_on_setting";
            eventPage = "additional_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWordPredictionClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_word_prediction_on_setting";
            eventPage = "additional_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDoubleSpaceClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_double_space_on_setting";
            eventPage = "additional_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the same payload and page as logWordPredictionClicked and differs only in the event
     * name.
     */
    public static void logAutoSwitchedWordPrediction(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "auto_switched_word_prediction_on_setting";
            eventPage = "additional_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWordSuggestionClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_word_suggestion_on_setting";
            eventPage = "additional_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the integer from and to as JSON numbers, e.g. 300 and 500 give {"from":300,"to":500};
     * the page is the literal key_long_press_delay, so eventPage keeps its previous value.
     */
    public static void logBackOnKeyLongPressDelay(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_back_on_key_long_press_delay";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logCancelOnKeyLongPressDelay(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_cancel_on_key_long_press_delay";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the literal page vibration_strength; unlike logVibrationStrengthClicked, it sends -1
     * as a plain number rather than as "system default".
     */
    public static void logBackOnVibrationStrength(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_back_on_vibration_strength";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logCancelOnVibrationStrength(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_cancel_on_vibration_strength";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same name and page as logSyncDoneNotified; the two differ only in the int flag,
     * which is 0 here and 1 there.
     */
    public static void logSyncDone() {
        eventName = "sync_done";
        eventPage = "account_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 0, "");
    }

    public static void logSyncDoneNotified() {
        eventName = "sync_done";
        eventPage = "account_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, "");
    }

    /**
     * Uses the literal category "setting" and the page kb_home, and changes neither static field.
     */
    public static void logLandedOnGooglePlayRating() {
        BobbleEvent.getInstance().logEvent("setting", "landed_on_google_play_for_rating", "", "kb_home", 1, "");
    }

    /**
     * Stores the rating as given, with no range check, so 4 gives {"rating":4}.
     */
    public static void logRatingOkClicked(int rating) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rating", rating);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_ok_on_rating_prompt", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no payload; with no try block, an exception from the logger reaches the caller.
     */
    public static void logGenderClicked() {
        eventName = "clicked_gender";
        eventPage = "account_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, "");
    }

    /**
     * Sends the old and new values themselves under from and to, not just a flag that a change
     * happened.
     */
    public static void logGenderChanged(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "changed_gender";
            eventPage = "account_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBirthdayChanged(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "changed_birthday";
            eventPage = "account_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logNameChanged(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "changed_name";
            eventPage = "account_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBirthdayClicked() {
        eventName = "clicked_birthday";
        eventPage = "account_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, "");
    }

    public static void logNameClicked() {
        eventName = "clicked_name";
        eventPage = "account_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, "");
    }

    /**
     * Matches logPhotoChangedAlt in name and page; only the int flag differs, 0 here and 1 there.
     */
    public static void logPhotoChanged() {
        eventName = "changed_photo";
        eventPage = "account_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 0, "");
    }

    public static void logPhotoChangedAlt() {
        eventName = "changed_photo";
        eventPage = "account_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, "");
    }

    /**
     * The int flag follows isSuccess, 1 on success and 0 otherwise; uploadVia is sent under the
     * key app_used.
     */
    public static void logPhotoUploaded(String uploadVia, boolean isSuccess) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_used", uploadVia);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "uploaded_photo", "", "account_setting", isSuccess ? 1 : 0, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both static fields before the try, so they change even if building the JSON or logging
     * throws; login_source is read from the cloud-sync preferences when the method is called.
     */
    public static void logLogoutClicked() {
        eventName = "clicked_logout";
        eventPage = "account_setting";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login_source", CloudSyncPrefs.getInstance().getLoginType());
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logUpOnAdditionalSetting() {
        eventName = "clicked_up_on_additional_setting";
        eventPage = "additional_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, "");
    }

    /**
     * Logs the auto-sync toggle on account_setting with the from and to strings as given.
     */
    public static void logAutoSyncClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_auto_sync";
            eventPage = "account_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSyncOnceClicked() {
        eventName = "clicked_sync_once";
        eventPage = "account_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, "");
    }

    public static void logClickedUploadPhoto() {
        eventName = "clicked_upload_photo";
        eventPage = "account_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, "");
    }

    /**
     * eventPage is not assigned; the page is passed as a literal.
     */
    public static void logKeyLongPressDelayClicked(int delay) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Unlike the vibration variant, this does not map -1 to text; the delay goes in as a
            // plain number.
            jsonObject.put("default", delay);
            eventName = "clicked_key_long_press_delay_on_setting";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds three numeric flags and sends sessionId as the third logger argument, which most
     * other methods leave empty.
     */
    public static void logLandedOnSetting(boolean isCrossPromoted, boolean is123LongPress, int isDarkTheme, String sessionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Inverts the flag: isCrossPromoted false becomes 1 and true becomes 0.
            jsonObject.put("is_landed_via_app", !isCrossPromoted ? 1 : 0);
            jsonObject.put("is_123_long_press", is123LongPress ? 1 : 0);
            // Passed through as given, so the payload holds whatever int the caller supplies, not
            // only 0 or 1.
            jsonObject.put("is_dark_theme", isDarkTheme);
            BobbleEvent.getInstance().logEvent("setting", "landed_on_setting", sessionId, "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reduces each stored profile field to 1 if present or 0 if absent, then logs those flags with
     * the login type; loginMode, not the setting key, fills the category argument.
     */
    public static void logLandedOnAccountSetting(String loginMode, String sessionId) {
        // TextUtils.isEmpty is true for both null and "", so a missing image URI and an empty one
        // both give 0.
        int photoFilled = TextUtils.isEmpty(CloudSyncPrefs.getInstance().getImageUri()) ? 0 : 1;
        int nameFilled = TextUtils.isEmpty(CloudSyncPrefs.getInstance().getUserName()) ? 0 : 1;
        int birthdayFilled = TextUtils.isEmpty(CloudSyncPrefs.getInstance().getUserBirthday()) ? 0 : 1;
        int genderFilled = TextUtils.isEmpty(CloudSyncPrefs.getInstance().getUserGender()) ? 0 : 1;
        // Built outside the try, since the no-argument JSONObject constructor does not throw.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_source", CloudSyncPrefs.getInstance().getLoginType());
            jsonObject.put("photo", photoFilled);
            jsonObject.put("name", nameFilled);
            jsonObject.put("birthday", birthdayFilled);
            jsonObject.put("gender", genderFilled);
            BobbleEvent.getInstance().logEvent(loginMode, "landed_on_account_setting", sessionId, "account_setting", 1, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logLandedOnAdditionalSetting() {
        eventName = "landed_on_additional_setting";
        eventPage = "additional_setting";
        BobbleEvent.getInstance().logEvent("setting", eventName, "", eventPage, 1, "");
    }

    /**
     * Uses the AnalyticsKeys.SETTING category and the kb_home page, with no payload.
     */
    public static void logLongPressSymbolKey() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "long_press_?123", "", "kb_home", 1, "");
    }

    /**
     * Reads the keyboard's static session id when called and adds error details only when they are
     * present.
     */
    public static void logContactsSynced(int updatedContacts, int errorCode, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("is_contacts_updated", updatedContacts);
            // Treats zero as no error, so logContactsSynced(5, 0, "") sends only session_id and
            // is_contacts_updated.
            if (errorCode != 0) {
                jsonObject.put("error_code", errorCode);
            }
            // Checked apart from errorCode, so a message can be sent with a code of 0, and a
            // nonzero code can be sent without a message.
            if (ValueUtils.isNotBlank(errorMsg)) {
                jsonObject.put("error_message", errorMsg);
            }
            // Logs on the background page with an int flag of 1 even when an error code was added.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "contacts_synced", "", "background", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Passes an empty page argument, as the talkback and touch-typing events also do.
     */
    public static void logDoubleTapClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_double_tap_on_setting", "", "", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the delay shown under default on the key_long_press_delay page, the page shared by
     * the OK, cancel, back and outside events of the same dialog.
     */
    public static void logKeyLongPressDelayPopupShown(int delay) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("default", delay);
            eventName = "key_long_press_delay_popup_shown";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * logLongPressDelaySaved forwards here, so both names log clicked_ok_on_key_long_press_delay.
     */
    public static void logOkOnKeyLongPressDelay(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_ok_on_key_long_press_delay";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * logLongPressDelayDismissed forwards here, logging a tap outside the delay dialog with the
     * same from/to payload.
     */
    public static void logOutsideOnKeyLongPressDelay(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_outside_on_key_long_press_delay";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same mapping as logVibrationStrengthClicked: -1 becomes "system default" and any
     * other value stays numeric.
     */
    public static void logVibrationStrengthPopupShown(int delay) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("default", delay == -1 ? "system default" : Integer.valueOf(delay));
            eventName = "vibration_strength_popup_shown";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logOkOnVibrationStrength(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_ok_on_vibration_strength";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * logVibrationStrengthDismissed forwards here with its from and to values unchanged.
     */
    public static void logOutsideOnVibrationStrength(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventName = "clicked_outside_on_vibration_strength";
            BobbleEvent.getInstance().logEvent("setting", eventName, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty page argument and sends the from and to strings as given.
     */
    public static void logTouchTypingClicked(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_touch_typing_on_setting", "", "", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes langue as the page argument and puts sessionId inside the JSON, not in the third
     * logger argument.
     */
    public static void logUserStatsStoryIconClicked(String packageName, String sessionId, String langue) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            BobbleEvent.getInstance().logEvent("setting", "user_stats_story_icon_clicked", "", langue, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts all five descriptive strings into the JSON; langue again fills the page argument.
     */
    public static void logPermissionPopupActionTaken(String packageName, String sessionId, String permissionType, String popupType, String actionTaken, String langue) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("popup_type", popupType);
            jsonObject.put("permission_type", permissionType);
            jsonObject.put("action_taken", actionTaken);
            BobbleEvent.getInstance().logEvent("setting", "permission_popup_action_taken", "", langue, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Sends the same payload as logPermissionPopupActionTaken minus action_taken, with langue as
     * the page argument.
     */
    public static void logPermissionPopupDisplayed(String packageName, String sessionId, String permissionType, String popupType, String langue) {
        eventName = "prompt_clicked";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("popup_type", popupType);
            jsonObject.put("permission_type", permissionType);
            BobbleEvent.getInstance().logEvent("setting", "permission_popup_displayed", "", langue, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends the prompt text and type along with the session and package; eventName supplies the
     * event name and langOnDisplay fills the page argument.
     */
    public static void logPromptDisplayed(String packageName, String sessionId, String promptString, String promptType, String langOnDisplay) {
        eventPage = "kb_home";
        eventName = "prompt_displayed";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("prompt_text", promptString);
            jsonObject.put("prompt_type", promptType);
            BobbleEvent.getInstance().logEvent("setting", eventName, "", langOnDisplay, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Follows logPromptDisplayed, but may also add the permission state, and langonClick fills the
     * page argument.
     */
    public static void logPromptClicked(String packageName, String sessionId, String promptString, String promptType, int isPermissionGranted, String langonClick) {
        eventName = "prompt_clicked";
        eventPage = "kb_home";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("prompt_text", promptString);
            jsonObject.put("prompt_type", promptType);
            // -2 means no permission state applies to this prompt
            if (isPermissionGranted != -2) {
                // Any other value is stored as given, e.g. 1 gives "is_permission_granted":1 and 0
                // gives "is_permission_granted":0.
                jsonObject.put("is_permission_granted", isPermissionGranted);
            }
            BobbleEvent.getInstance().logEvent("setting", eventName, "", langonClick, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Together with the seven methods below, this only forwards to a dialog handler above, so each
     * logs that handler's event name, page and payload.
     */
    public static void logLongPressDelaySaved(int from, int to) {
        logOkOnKeyLongPressDelay(from, to);
    }

    public static void logLongPressDelayCancelled(int from, int to) {
        logCancelOnKeyLongPressDelay(from, to);
    }

    public static void logLongPressDelayBackPressed(int from, int to) {
        logBackOnKeyLongPressDelay(from, to);
    }

    /**
     * A dismissal is logged as a tap outside the dialog.
     */
    public static void logLongPressDelayDismissed(int from, int to) {
        logOutsideOnKeyLongPressDelay(from, to);
    }

    public static void logVibrationStrengthSaved(int from, int to) {
        logOkOnVibrationStrength(from, to);
    }

    public static void logVibrationStrengthCancelled(int from, int to) {
        logCancelOnVibrationStrength(from, to);
    }

    public static void logVibrationStrengthBackPressed(int from, int to) {
        logBackOnVibrationStrength(from, to);
    }

    /**
     * A dismissal is logged through the outside-tap handler, as
     * clicked_outside_on_vibration_strength.
     */
    public static void logVibrationStrengthDismissed(int from, int to) {
        logOutsideOnVibrationStrength(from, to);
    }

    /**
     * Forwards to logPermissionPopupDisplayed, so it is logged as permission_popup_displayed with
     * the same payload and with language as the page argument.
     */
    public static void logContactSuggestionShown(String packageName, String sessionId, String permissionType, String popupType, String language) {
        logPermissionPopupDisplayed(packageName, sessionId, permissionType, popupType, language);
    }
}

/*
 * Reports onboarding analytics: the terms popup, the enable-keyboard popup, the two setup steps,
 * the language-selection confirm and the splash launch. Most methods send a fixed event with an
 * empty payload. The popup and step-one methods also attach the app session id, fixed popup
 * descriptors and the device language. The methods at the end give neutral names to the specific
 * loggers, each forwarding the same arguments. No state is kept between calls, so the methods can
 * be called in any order.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.LocationUtils;

import org.json.JSONObject;

public abstract class OnboardingEventLogger {

    public static void logDisplayedTermAndCondition() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "displayed_term_and_condition_popup", "", "term_and_condition_popup", 1, "");
    }

    public static void logClickedAgreeOnTermAndCondition() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "clicked_agree_on_term_and_condition", "", "term_and_condition_popup", 1, "");
    }

    public static void logClickedExitOnTermAndCondition() {

        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "clicked_exit_on_term_and_condition", "", "term_and_condition_popup", 1, "");
    }

    public static void logRevokedFromTermAndCondition() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "revoked_from_term_and_condition", "", "term_and_condition_popup", 1, "");
    }

    public static void logDisplayedEnableKbPopup(String source) {
        // The caller's source is passed as the third argument, the only place in this class where
        // that argument is not empty.
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "displayed_enable_kb_popup", source, "enable_kb_popup", 1, "");
    }


    /**
     * Builds the same payload as the cancel variant, except that metadata.status is allowed
     * instead of denied, so the two events differ only in name and that status.
     */
    public static void logClickedEnableKbOnEnableKbPopup() {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("session_id", AppPrefs.getInstance().getAppSessionId());
            mJsonObject.put("popup_type", "permission");
            mJsonObject.put("popup", "contact_location");
            mJsonObject.put("popup_source", "acme");
            // The status sits in a nested object, so it reaches the payload as metadata.status
            // rather than as a top-level key.
            JSONObject mJsonObject2 = new JSONObject();
            mJsonObject2.put("status", "allowed");
            mJsonObject.put("metadata", mJsonObject2);
            // The device language is read at send time, so it reflects the language in effect when
            // the popup is handled.
            mJsonObject.put("language_code", LocationUtils.Companion.getDeviceLanguage());
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "clicked_enable_kb_on_enable_kb_popup", "", "enable_kb_popup", 1, mJsonObject.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    public static void logClickedCancelOnEnableKbPopup() {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("session_id", AppPrefs.getInstance().getAppSessionId());
            mJsonObject.put("popup_type", "permission");
            mJsonObject.put("popup", "contact_location");
            mJsonObject.put("popup_source", "acme");
            JSONObject mJsonObject2 = new JSONObject();
            mJsonObject2.put("status", "denied");
            mJsonObject.put("metadata", mJsonObject2);
            mJsonObject.put("language_code", LocationUtils.Companion.getDeviceLanguage());
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "clicked_cancel_on_enable_kb_popup", "", "enable_kb_popup", 1, mJsonObject.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    public static void logClickedConfirmOnLanguageSelection(String packageName, String selectedLangIds) {
        try {
            JSONObject object = new JSONObject();
            // A null package becomes an empty string, so the package key is always present.
            if (packageName != null) {
                object.put("package", packageName);
            } else {
                object.put("package", "");
            }
            // The selected ids are sent under data1 exactly as the caller formatted them.
            object.put("data1", selectedLangIds);
            // Uses the setting category and the language_selection screen rather than the
            // acquisition category used by the rest of this class.
            BobbleEvent.getInstance().logEvent("setting", "clicked_confirm_on_language_selection", "", "language_selection", 1, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logClickedAnimationMintSwitchKb() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "clicked_animation_mint_switch_kb", "", "system_switch_kb_setting", 1, "");
    }

    public static void logSwitchedKbToMint() {
        try {
            // The send is wrapped in a try, so an exception from it is printed rather than
            // propagated, unlike the other single-call senders here.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "switched_kb_to_mint", "", "system_switch_kb", 1, "");
        } catch (Exception E) {
            E.printStackTrace();
        }

    }

    public static void logEnabledKbOnSystemEnableKb() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "enabled_kb_on_system_enable_kb", "", "switch_kb_setting", 1, "");

    }

    public static void logLandedOnStep1ToEnableKb() {

        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("session_id", AppPrefs.getInstance().getAppSessionId());
            mJsonObject.put("popup_type", "permission");
            mJsonObject.put("popup", "contact_location");
            mJsonObject.put("popup_source", "acme");
            // Shares the popup descriptors of the enable-popup events but carries no metadata
            // status.
            mJsonObject.put("language_code", LocationUtils.Companion.getDeviceLanguage());
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "landed_on_step_1_to_enable_kb", "", "step_1_mint_enable_kb", 1, mJsonObject.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }


    }

    public static void logClickedContinueOnStep1() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "clicked_continue_on_step_1_enable_kb", "", "step_1_mint_enable_kb", 1, "");
    }


    public static void logLandedOnStep2MintKbSwitch() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "landed_on_step_2_mint_kb_switch", "", "step_2_mint_switch_kb", 1, "");
    }

    public static void logClickedChooseMintKbOnStep2() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "clicked_choose_mint_kb_on_step_2", "", "step_2_mint_switch_kb", 1, "");
    }

    public static void logLaunchedSplash() {
        try {
            JSONObject mJsonObject = new JSONObject();
            // is_onboarded is 1 only when the stored app open count is 0, so a count of 3 sends 0.
            mJsonObject.put("is_onboarded", AppPrefs.getInstance().getAppOpenCount() == 0 ? 1 : 0);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.ACQUISITION, "launched_splash", "", "splash", 1, mJsonObject.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Each forwarding method from here on adds no logic, so changing a target logger changes the
     * event sent under both names.
     */
    public static void logKeyboardEnabled() {
        logEnabledKbOnSystemEnableKb();
    }

    public static void logEnableKeyboardClicked() {
        logClickedContinueOnStep1();
    }

    public static void logEnableDialogShown(String source) {
        logDisplayedEnableKbPopup(source);
    }

    public static void logEnableDialogAccepted() {
        logClickedEnableKbOnEnableKbPopup();
    }

    public static void logEnableDialogDismissed() {
        logClickedCancelOnEnableKbPopup();
    }

    public static void logKeyboardSetupCompleted() {
        logSwitchedKbToMint();
    }

    public static void logChooseKeyboardClicked() {
        logClickedChooseMintKbOnStep2();
    }

    public static void logEnableStepShown() {
        logLandedOnStep1ToEnableKb();
    }

    public static void logChooseStepShown() {
        logLandedOnStep2MintKbSwitch();
    }
}

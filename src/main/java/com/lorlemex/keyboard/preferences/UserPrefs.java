/*
 * Keeps user identity, consent and usage data in the private "ai_user_prefs" file: ids, privacy
 * and experience-programme flags, per-session counts and prompt scheduling. The single instance
 * from getInstance owns the static preferences and shared editor. Most setters only stage a value,
 * and applyChanges, or its alias apply, writes everything staged. setPrivacyPolicyAccepted is the
 * exception: it applies at once and then triggers BobbleAppWorkUtil's post-acceptance processing.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.BobbleAppWorkUtil;
import com.lorlemex.keyboard.util.Logger;

public class UserPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static UserPrefs instance;

    private UserPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_user_prefs", Context.MODE_PRIVATE);
        // This editor is shared by all setters, so an apply from any path, including
        // setPrivacyPolicyAccepted, writes every value staged so far.
        editor = prefs.edit();
    }

    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    public void setAdvertisingId(String value) {
        editor.putString("advertising_id", value);
    }

    public void setAutoCorrectUndoCountPerSession(int value) {
        editor.putInt("auto_correct_undo_count_per_session", value);
    }

    public void setAutoCorrectionUsedCountPerSession(int value) {
        editor.putInt("auto_correction_used_count_per_session", value);
    }

    public void setConsentWithdrawalTime(long withdrawalTimeInDays) {
        editor.putLong("consent_withdrawal_time", withdrawalTimeInDays);
    }

    public void setEnableUepPrompt(boolean value) {
        editor.putBoolean("enable_uep_prompt", value);
    }

    public void setFirebaseEventPrefMaxWriteLimit(Integer i) {
        // putInt unboxes the Integer, so a null argument throws NullPointerException.
        editor.putInt("firebase_event_pref_max_write_limit", i);
    }

    public void setGcmId(String value) {
        editor.putString("gcm_id", value);
    }

    public void setIgnorePrivacyPolicyCurrentCount(int value) {
        editor.putInt("ignore_privacy_policy_current_count", value);
    }

    public void setIgnorePrivacyPolicyServerCount(int value) {
        editor.putInt("ignore_privacy_policy_server_count", value);
    }

    public void setGcmSent(boolean value) {
        editor.putBoolean("is_gcm_sent", value);
    }

    public void setPrivacyPolicyAccepted(boolean value) {
        // Applies before calling BobbleAppWorkUtil, so the in-memory store already returns true
        // from isPrivacyPolicyAccepted when the post-acceptance work runs. This apply also writes
        // any other values staged on the shared editor.
        editor.putBoolean("is_privacy_policy_accepted", value);
        applyChanges();
        BobbleAppWorkUtil.processPostPrivacyPolicyAccept();
    }

    public void setRegistered(boolean value) {
        editor.putBoolean("is_registered", value);
    }

    public void setUserExclusiveMember(boolean value) {
        editor.putBoolean("is_user_exclusive_member", value);
    }

    public void setUserExperienceProgramme(boolean value) {
        editor.putBoolean("is_user_experience_programme", value);
    }

    public void setUserExperienceProgrammeOnDevice(boolean value) {
        editor.putBoolean("is_user_experience_programme_on_device", value);
    }

    public void setUserOnboarded(boolean value) {
        editor.putBoolean("is_user_onboarded", value);
    }

    public void setLastAdvIdFetchTimestamp(long timestamp) {
        editor.putLong("last_adv_id_fetch_timestamp", timestamp);
    }

    public void setLimitAdTracking(boolean value) {
        editor.putBoolean("limit_ad_tracking", value);
    }

    public void setPredictionUsedCountPerSession(int value) {
        editor.putInt("prediction_used_count_per_session", value);
    }

    public void setUepPromptCurrentShownCount(int value) {
        editor.putInt("uep_prompt_current_shown_count", value);
    }

    public void setUepPromptLastShownTime(long value) {
        editor.putLong("uep_prompt_last_shown_time", value);
    }

    public void setUepPromptMaxCount(int value) {
        editor.putInt("uep_prompt_max_count", value);
    }

    public void setUepPromptRepeatInterval(long value) {
        // Multiplies by 1000 before storing, putting the value on the same scale as the getter's
        // default: passing 21600 stores 21600000, equal to 6 * 60 * 60 * 1000. Inputs above about
        // 9.2e15 overflow the long product.
        editor.putLong("uep_prompt_repeat_interval", value * 1000l);
    }

    public void setUserId(String value) {
        editor.putString("user_id", value);
    }

    /**
     * apply the changes so that they committed immeditaly
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("UserPrefs", "UserPrefs apply");
            editor.apply();
        }
    }

    public String getAdvertisingId() {
        return prefs.getString("advertising_id", "");
    }

    public int getAutoCorrectUndoCountPerSession() {
        return prefs.getInt("auto_correct_undo_count_per_session", 0);
    }

    public int getAutoCorrectionUsedCountPerSession() {
        return prefs.getInt("auto_correction_used_count_per_session", 0);
    }

    public long getConsentWithdrawalTime() {
        // Falls back to 10 when no value has been stored.
        return prefs.getLong("consent_withdrawal_time", 10);
    }

    public int getFirebaseEventPrefMaxWriteLimit() {
        return prefs.getInt("firebase_event_pref_max_write_limit", 100);
    }

    public String getGcmId() {
        return prefs.getString("gcm_id", "");
    }

    public int getIgnorePrivacyPolicyCurrentCount() {
        return prefs.getInt("ignore_privacy_policy_current_count", 0);
    }

    public int getIgnorePrivacyPolicyServerCount() {
        // Falls back to 2, while the matching current count starts at 0.
        return prefs.getInt("ignore_privacy_policy_server_count", 2);
    }

    public boolean isEnableUepPrompt() {
        // This prompt flag and both experience-programme flags default to true; the other six
        // boolean getters here default to false.
        return prefs.getBoolean("enable_uep_prompt", true);
    }

    public boolean isGcmSent() {
        return prefs.getBoolean("is_gcm_sent", false);
    }

    public boolean isPrivacyPolicyAccepted() {
        return prefs.getBoolean("is_privacy_policy_accepted", false);
    }

    public boolean isRegistered() {
        return prefs.getBoolean("is_registered", false);
    }

    public boolean isUserOnboarded() {
        return prefs.getBoolean("is_user_onboarded", false);
    }

    public long getLastAdvIdFetchTimestamp() {
        return prefs.getLong("last_adv_id_fetch_timestamp", 0);
    }

    public int getPredictionUsedCountPerSession() {
        return prefs.getInt("prediction_used_count_per_session", 0);
    }

    public int getUepPromptCurrentShownCount() {
        return prefs.getInt("uep_prompt_current_shown_count", 0);
    }

    public long getUepPromptLastShownTime() {
        return prefs.getLong("uep_prompt_last_shown_time", 0l);
    }

    public int getUepPromptMaxCount() {
        return prefs.getInt("uep_prompt_max_count", 2);
    }

    public long getUepPromptRepeatInterval() {
        // 6*60*60*1000 = 21600000 fits in int range and is widened to long;
        // setUepPromptRepeatInterval stores values on this same scale.
        return prefs.getLong("uep_prompt_repeat_interval", 6 * 60 * 60 * 1000); //6hours
    }

    public String getUserId() {
        return prefs.getString("user_id", "");
    }

    public boolean isLimitAdTracking() {
        return prefs.getBoolean("limit_ad_tracking", false);
    }

    public boolean isUserExclusiveMember() {
        return prefs.getBoolean("is_user_exclusive_member", false);
    }

    public boolean isUserExperienceProgramme() {
        return prefs.getBoolean("is_user_experience_programme", true);
    }

    public boolean isUserExperienceProgrammeOnDevice() {
        return prefs.getBoolean("is_user_experience_programme_on_device", true);
    }

    /**
     * Alias for applyChanges; both names write the same shared editor.
     */
    public void apply() {
        applyChanges();
    }
}

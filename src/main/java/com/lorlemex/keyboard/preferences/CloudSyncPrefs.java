/*
 * Persists cloud-sync state for a user in the private "ai_sync_prefs" file: tokens, profile
 * fields, login flags and per-item pushed and retrieved markers. As in the other preference
 * singletons, getInstance lazily builds the one instance, which sets the static SharedPreferences
 * and editor. Setters stage values on that editor, and only applyChanges or clearAll writes them.
 * clearAll commits synchronously, whereas applyChanges returns before the disk write finishes.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class CloudSyncPrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static CloudSyncPrefs instance;

    private CloudSyncPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_sync_prefs", Context.MODE_PRIVATE);
        // Every setter and clearAll share this editor, so an apply or commit from any of them also
        // writes whatever other values are staged at that moment.
        editor = prefs.edit();
    }

    public static synchronized CloudSyncPrefs getInstance() {
        if (instance == null) {
            instance = new CloudSyncPrefs();
        }
        return instance;
    }

    public void setAccessToken(String accessToken) {
        // The SharedPreferences editor treats a null string as a removal, so setAccessToken(null)
        // deletes the key and getAccessToken then returns "".
        editor.putString("access_token", accessToken);
    }

    public void setCloudSyncInterval(long syncInterval) {
        // Clamps short intervals up to a floor of 21600: passing 3600 stores 21600, while 30000 is
        // stored unchanged. The getter's default of 12*60*60 = 43200 already lies above this
        // floor.
        if (syncInterval < 21600L) {
            syncInterval = 21600L;
        }
        editor.putLong("cloud_sync_interval", syncInterval);
    }

    public void setEnableCloudSync(boolean value) {
        editor.putBoolean("enable_cloud_sync", value);
    }

    public void setUserGender(String genderId) {
        editor.putString("user_gender", genderId);
    }

    public void setGenerateCodeMinimumTimestamp(long value) {
        editor.putLong("generate_code_minimum_timestamp", value);
    }

    public void setImageUri(String value) {
        editor.putString("image_uri", value);
    }

    public void setLoggedIn(boolean value) {
        editor.putBoolean("IS_LOGGED_IN", value);
    }

    public void setKbSettingsPushedOnce(boolean value) {
        editor.putBoolean("kb_settings_pushed_once", value);
    }

    public void setKbSettingsRetrieved(boolean value) {
        editor.putBoolean("kb_settings_retrieved", value);
    }

    public void setLoginType(String type) {
        editor.putString("login_type", type);
    }

    public void setOtpVerificationCodeLength(int value) {
        editor.putInt("otp_verification_code_length", value);
    }

    public void setPersonalisedDictPushedOnce(boolean value) {
        editor.putBoolean("personalised_dict_pushed_once", value);
    }

    public void setPersonalisedDictRetrieved(boolean value) {
        editor.putBoolean("personalised_dict_retrieved", value);
    }

    public void setRefreshToken(String value) {
        editor.putString("refresh_token", value);
    }

    public void setKbShortcutsPushedOnce(boolean value) {
        editor.putBoolean("kb_shortcuts_pushed_once", value);
    }

    public void setKbShortcutsRetrieved(boolean value) {
        editor.putBoolean("kb_shortcuts_retrieved", value);
    }

    public void setUserBirthday(String birthday) {
        editor.putString("user_birthday", birthday);
    }

    public void setUserCountryCode(String countryCode) {
        editor.putString("user_country_code", countryCode);
    }

    public void setUserName(String userName) {
        editor.putString("user_name", userName);
    }

    public void setUserPhoneNumber(String phoneNumber) {
        editor.putString("user_phone_number", phoneNumber);
    }

    public void setKbUserProfileImageSynced(boolean value) {
        // Preference keys are case-sensitive, and isKbUserProfileImageSynced reads this exact
        // mixed-case literal, so the two must change together.
        editor.putBoolean("kb_USER_PROFILE_IMAGE_SYNCED", value);
    }

    public void setKbUserProfilePushedOnce(boolean value) {
        editor.putBoolean("kb_user_profile_pushed_once", value);
    }

    public void setKbUserProfileRetrieved(boolean value) {
        editor.putBoolean("kb_user_profile_retrieved", value);
    }

    /**
     * apply the changes so that they committed immeditaly
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("CloudSyncPrefs", "CloudSyncPrefs apply");
            editor.apply();
        }
    }

    public void clearAll() {
        if (editor != null) {
            // Removes every key in the file, including tokens and login state. The editor performs
            // a clear before any puts staged on it, so values set but not yet applied before
            // clearAll are still written after the wipe.
            editor.clear();
            // Blocks until the file is written; the success flag it returns is ignored here.
            editor.commit();
        }
    }

    public String getAccessToken() {
        return prefs.getString("access_token", "");
    }

    public long getCloudSyncInterval() {
        // 12*60*60 gives 43200 when no interval has been stored.
        return prefs.getLong("cloud_sync_interval", 12 * 60 * 60);
    }

    public boolean isEnableCloudSync() {
        // Sync reads as enabled until a false value has been applied.
        return prefs.getBoolean("enable_cloud_sync", true);
    }

    public String getUserGender() {
        return prefs.getString("user_gender", "");
    }

    public long getGenerateCodeMinimumTimestamp() {
        return prefs.getLong("generate_code_minimum_timestamp", 0);
    }

    public String getImageUri() {
        return prefs.getString("image_uri", "");
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("IS_LOGGED_IN", false);
    }

    public boolean isKbSettingsPushedOnce() {
        return prefs.getBoolean("kb_settings_pushed_once", false);
    }

    public boolean isKbSettingsRetrieved() {
        return prefs.getBoolean("kb_settings_retrieved", false);
    }

    public String getLoginType() {
        // Falls back to the literal "default" rather than an empty string when no login type was
        // stored.
        return prefs.getString("login_type", "default");
    }

    public int getOtpVerificationCodeLength() {
        // Falls back to 4 when no length has been stored.
        return prefs.getInt("otp_verification_code_length", 4);
    }

    public boolean isPersonalisedDictPushedOnce() {
        return prefs.getBoolean("personalised_dict_pushed_once", false);
    }

    public boolean isPersonalisedDictRetrieved() {
        return prefs.getBoolean("personalised_dict_retrieved", false);
    }

    public String getRefreshToken() {
        return prefs.getString("refresh_token", "");
    }

    public boolean isKbShortcutsPushedOnce() {
        return prefs.getBoolean("kb_shortcuts_pushed_once", false);
    }

    public boolean isKbShortcutsRetrieved() {
        return prefs.getBoolean("kb_shortcuts_retrieved", false);
    }

    public String getUserBirthday() {
        return prefs.getString("user_birthday", "");
    }

    public String getUserCountryCode() {
        return prefs.getString("user_country_code", "");
    }

    public String getUserName() {
        return prefs.getString("user_name", "");
    }

    public String getUserPhoneNumber() {
        return prefs.getString("user_phone_number", "");
    }

    public boolean isKbUserProfileImageSynced() {
        return prefs.getBoolean("kb_USER_PROFILE_IMAGE_SYNCED", false);
    }

    public boolean isKbUserProfilePushedOnce() {
        return prefs.getBoolean("kb_user_profile_pushed_once", false);
    }

    public boolean isKbUserProfileRetrieved() {
        return prefs.getBoolean("kb_user_profile_retrieved", false);
    }

}

/*
 * Keeps two counts and a privacy-policy flag in the private "ai_acd_prefs" file, reached through
 * one lazily built instance. Setters only stage values on a shared editor, and getters read the
 * stored file, so a new value is seen by getters only after applyChanges runs.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class AcdPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static AcdPrefs instance;

    private AcdPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences
                (BobbleApp.getInstance(), "ai_acd_prefs", Context.MODE_PRIVATE);
        // The editor is taken once and reused by every setter, so values staged by different
        // callers pile up until the next applyChanges writes them all together.
        editor = prefs.edit();
    }

    public static synchronized AcdPrefs getInstance() {
        if (instance == null) {
            instance = new AcdPrefs();
        }
        return instance;
    }

    /**
     * apply the changes so that they committed immeditaly
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("ACDPrefs", "ACDPrefs apply");
            editor.apply();

        }
    }

    public int getEncryptedSessionCount() {
        // Falls back to 10 when the key was never written; the upload file count uses the same
        // default.
        return prefs.getInt("acd_encrypted_session_count", 10);
    }

    public int getUploadFileCount() {
        return prefs.getInt("acd_upload_file_count", 10);
    }

    public boolean isPrivacyPolicyAccepted() {
        return prefs.getBoolean("is_acd_privacy_policy_accepted", false);
    }

    public void setEncryptedSessionCount(int value) {
        editor.putInt("acd_encrypted_session_count", value);
    }

    public void setUploadFileCount(int value) {
        editor.putInt("acd_upload_file_count", value);
    }

    public void setPrivacyPolicyAccepted(boolean value) {
        editor.putBoolean("is_acd_privacy_policy_accepted", value);
    }

}

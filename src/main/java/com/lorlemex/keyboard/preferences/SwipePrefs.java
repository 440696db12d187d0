/*
 * Tracks proximity-info and swipe upload counts in the private "ai_swipe_call_prefs" file, plus a
 * synced flag for each keyboard geometry. One lazily built instance holds the static preferences
 * and editor; setters stage values and applyChanges writes them. The synced flags use a key
 * assembled from six parameters, so the read and write methods must build that string the same
 * way.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class SwipePrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static SwipePrefs instance;

    private SwipePrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_swipe_call_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized SwipePrefs getInstance() {
        if (instance == null) {
            instance = new SwipePrefs();
        }
        return instance;
    }

    /**
     * apply the changes so that they committed immeditaly
     */
    public void applyChanges() {
        if (editor != null) {

            Logger.logDebug("SwipePrefs", "SwipePrefs apply");
            editor.apply();

        }
    }

    public int getProximityInfoEncryptedSessionCount() {
        // Both proximity counts fall back to 1 when unset.
        return prefs.getInt("proximity_info_encrypted_session_count", 1);
    }

    public int getProximityInfoUploadFileCount() {
        return prefs.getInt("proximity_info_upload_file_count", 1);
    }

    public boolean isProximityInfoSynced(int winWidth, int winHeight, int keyboardHeight, String proximityInfoVersion, boolean isLandscape,
                                         long createdTime) {
        Logger.logDebug("SwipePrefs", "KeyboardPref isProximityInfoSynced");
        // Joins all six values with underscores: (1080, 1920, 600, "v2", true, 17) gives
        // "proximity_synced_1080_1920_600_v2_true_17", and a null version becomes "null". Any
        // change in size, version, orientation or creation time makes a new key that reads false
        // until set.
        String ProximitySyncedPeferenceName = "proximity_synced_" + winWidth + "_" + winHeight + "_" + keyboardHeight + "_"
                + proximityInfoVersion + "_" + isLandscape + "_" + createdTime;
        return prefs.getBoolean(ProximitySyncedPeferenceName, false);
    }

    public void setProximityInfoSynced(int winWidth, int winHeight, int keyboardHeight, String proximityInfoVersion, boolean isLandscape,
                                       long createdTime, boolean isSynced) {
        Logger.logDebug("SwipePrefs", "KeyboardPref putProximityInfoSynced");
        // Must build the same string as isProximityInfoSynced, otherwise a stored flag is never
        // found; each distinct combination adds a separate key to the file.
        String ProximitySyncedPeferenceName = "proximity_synced_" + winWidth + "_" + winHeight + "_" + keyboardHeight + "_"
                + proximityInfoVersion + "_" + isLandscape + "_" + createdTime;
        editor.putBoolean(ProximitySyncedPeferenceName, isSynced);
    }

    public void setProximityInfoEncryptedSessionCount(int value) {
        editor.putInt("proximity_info_encrypted_session_count", value);
    }


    public void setProximityInfoUploadFileCount(int value) {
        editor.putInt("proximity_info_upload_file_count", value);
    }

    public void setSwipeEncryptedSessionCount(int value) {
        // The int is widened and stored with putLong, so this key holds a long value; the upload
        // count setter below does the same.
        editor.putLong("swipe_encrypted_session_count", value);
    }


    public void setSwipeUploadFileCount(int value) {
        editor.putLong("swipe_upload_file_count", value);
    }

}

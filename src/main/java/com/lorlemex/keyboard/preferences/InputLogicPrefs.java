/*
 * Static accessors for word-deletion settings and an activity-destroyed flag, kept in the private
 * "input_logic_prefs" file. Unlike the instance-based preference classes, each setter here applies
 * its change immediately.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

public final class InputLogicPrefs {

    /**
     * Created eagerly, before the static block runs. Its private constructor touches no state and
     * every accessor is static, so that order does not matter.
     */
    public static final InputLogicPrefs instance = new InputLogicPrefs();

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    static {
        // Runs once on first use of the class and opens the file through the core SDK's
        // application context.
        SharedPreferences preferences = BobbleCoreSDK.getApplicationContext().getSharedPreferences
                ("input_logic_prefs", Context.MODE_PRIVATE);
        prefs = preferences;
        SharedPreferences.Editor prefsEditor = prefs.edit();
        editor = prefsEditor;
    }

    public static final boolean isAcceleratedWordDeletionEnabled() {
        return prefs.getBoolean("ENABLE_ACCELERATED_WORD_DELETION", false);
    }

    public static final int getInitiateWordDeletionAfter() {
        // Returns 20 until a value is stored.
        return prefs.getInt("INITIATE_WORD_DELETION_AFTER", 20);
    }

    public static final boolean shouldUpdateWordDeletionSettings() {
        return prefs.getBoolean("SHOULD_UPDATE_WORD_DELETION_SETTINGS", false);
    }

    public static final void setAcceleratedWordDeletionEnabled(boolean isEnabled) {
        editor.putBoolean("ENABLE_ACCELERATED_WORD_DELETION", isEnabled).apply();
    }

    public static final void setInitiateWordDeletionAfter(int count) {
        editor.putInt("INITIATE_WORD_DELETION_AFTER", count).apply();

    }

    public static final void setShouldUpdateWordDeletionSettings(boolean shouldUpdate) {
        editor.putBoolean("SHOULD_UPDATE_WORD_DELETION_SETTINGS", shouldUpdate).apply();

    }

    private InputLogicPrefs() {

    }

    public static void setActivityDestroyed(boolean value) {
        editor.putBoolean("activity_destroyed", value).apply();
    }
}

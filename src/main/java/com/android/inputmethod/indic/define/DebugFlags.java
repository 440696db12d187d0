package com.android.inputmethod.indic.define;

import android.content.SharedPreferences;

/**
 * Debug switches of the keyboard, read from the app's preferences when the keyboard starts.
 */
public final class DebugFlags {
    public static boolean DEBUG_ENABLED = false;

    private DebugFlags() {
    }

    public static void init(SharedPreferences prefs) {
        DEBUG_ENABLED = prefs.getBoolean("debug_mode", false);
    }
}

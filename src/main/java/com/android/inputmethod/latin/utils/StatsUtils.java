package com.android.inputmethod.latin.utils;

import android.content.Context;

import com.android.inputmethod.indic.settings.SettingsValues;

/** Hooks for usage statistics of the keyboard service; this build records none. */
public final class StatsUtils {
    private StatsUtils() {
    }

    public static void init(final Context context) {
    }

    public static void onCreate(final SettingsValues settingsValues) {
    }

    public static void onDestroy() {
    }
}

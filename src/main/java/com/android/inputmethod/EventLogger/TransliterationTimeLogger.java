package com.android.inputmethod.EventLogger;

import android.util.Log;

/** Logs how long transliteration takes to get ready, counted from the app's launch. */
public final class TransliterationTimeLogger {
    private static final TransliterationTimeLogger INSTANCE = new TransliterationTimeLogger();

    public static TransliterationTimeLogger getInstance() {
        return INSTANCE;
    }

    public void logSuccess(final long loadTimeMillis) {
        Log.i("TransliterationTime", "transliteration ready in " + loadTimeMillis + " ms");
    }
}

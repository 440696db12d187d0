package com.android.inputmethod.EventLogger;

import android.util.Log;

/** Logs how long the main dictionary takes to load, counted from when loading starts. */
public final class MainDictTimeLogger {
    private static final MainDictTimeLogger INSTANCE = new MainDictTimeLogger();
    private int mLoadsStarted;

    public static MainDictTimeLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void logInit() {
        mLoadsStarted++;
    }

    public synchronized void logSuccess(final long loadTimeMillis) {
        Log.i("MainDictTimeLogger", "main dictionary loaded in " + loadTimeMillis + " ms (load "
                + mLoadsStarted + ")");
    }
}

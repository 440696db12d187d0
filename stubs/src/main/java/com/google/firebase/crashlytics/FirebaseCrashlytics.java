// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not served here:
// no crash server, so reports go to the device log while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean enabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (enabled) Log.e(TAG, "non-fatal", throwable);
    }

    public void log(String message) {
        if (enabled) Log.i(TAG, message);
    }

    public void setCustomKey(String key, String value) {
        if (enabled) Log.i(TAG, key + " = " + value);
    }

    /** Nothing is kept back for a later send here, so there is nothing to send. */
    public void sendUnsentReports() {
    }
}

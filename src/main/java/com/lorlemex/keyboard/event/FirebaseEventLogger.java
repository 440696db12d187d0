package com.lorlemex.keyboard.event;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;

/**
 * Sends events and user properties to Firebase Analytics while Firebase event logging is on.
 */
public class FirebaseEventLogger {

    private static boolean enabled() {
        return Boolean.TRUE.equals(AiKillSwitchPrefs.getInstance().isFirebaseEventLoggingEnabled());
    }

    public static void putLog(String eventName, Bundle data) {
        if (enabled()) {
            FirebaseAnalytics.getInstance(BobbleApp.getInstance()).logEvent(eventName, data);
        }
    }

    public static void setUserProperty(String name, String value) {
        if (enabled()) {
            FirebaseAnalytics.getInstance(BobbleApp.getInstance()).setUserProperty(name, value);
        }
    }
}

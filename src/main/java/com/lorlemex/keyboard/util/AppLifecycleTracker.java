/*
 * Turns activity lifecycle callbacks into app-level analytics: one app session per run of visible
 * screens, and foreground/background transitions. onActivityCreated caches the analytics instance
 * and stamps the session start time. onActivityResumed opens a session when none is open and logs
 * foreground entry. onActivityPaused logs background entry once the resumed-activity count drops
 * to zero. onActivityStopped closes the session, except when the stopped screen is the splash
 * activity. All state lives in instance fields shared by the callbacks of every activity.
 */
package com.lorlemex.keyboard.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.eventutils.SessionEventLogger;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.InputLogicPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private FirebaseAnalytics analytics;
    /**
     * Incremented on each resume and decremented on each pause, so zero means no activity is
     * currently resumed.
     */
    private int activityCount = 0;
    private boolean inForeground = false;
    /**
     * Holds "id_" plus the millisecond time of foreground entry, and goes back to the bare prefix
     * on background.
     */
    private String foregroundSessionId = "id_";
    private boolean activityStarted = false;
    /**
     * Zero means no app session is open; it is set to 1 on resume and reset to 0 when the close is
     * logged.
     */
    private int appSessionOpenCount = 0;
    /**
     * Guards against logging a close twice for the same open session.
     */
    private int sessionClosed = 0;
    private String appSessionId = "id_";
    private long appSessionStartTime = 0L;
    private String currentActivityName = null;

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        analytics = FirebaseAnalytics.getInstance(activity);
        if (appSessionOpenCount == 0) {//Track the first activity start when Application was not in background
            // Stamped only while no session is open, so logged durations count from the first
            // activity creation of that session.
            appSessionStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStarted = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        if (CommonUtils.isXiaomi()) {
            // The upload-log preference is pushed to analytics collection and saved only when it
            // differs from the stored flag, so unchanged resumes skip the write.
            boolean uploadLogEnable = CommonUtils.getUploadLogPref(BobbleApp.getInstance().getContext()) == 1;
            if (uploadLogEnable != UserPrefs.getInstance().isUserExperienceProgrammeOnDevice()) {
                CommonUtils.setAnalyticsCollectionEnabled(uploadLogEnable);
                UserPrefs.getInstance().setUserExperienceProgrammeOnDevice(uploadLogEnable);
                UserPrefs.getInstance().applyChanges();
            }
        }
        currentActivityName = activity.getClass().getName();
        //Track Keyboard App Session Status

        if (appSessionOpenCount == 0) {

            // Opening a session bumps the persisted counter, builds a fresh id from the current
            // millis and clears the close guard.
            AppPrefs.getInstance().incrementAppSessionOpenCount();
            appSessionId = "id_";
            appSessionId += String.valueOf(System.currentTimeMillis());
            appSessionOpenCount++;
            sessionClosed = 0;

            //Keyboard App Session Started
            if (AppPrefs.getInstance().getAppOpenSource().equalsIgnoreCase("app_icon")) {
                // When the app was opened from its icon, the stored keyboard session id is
                // cleared, so the open event carries an empty one.
                AppPrefs.getInstance().setKbSessionId("");
                AppPrefs.getInstance().apply();
            }
            // The duration is the resume time minus the start time, e.g. created at 1000 ms and
            // resumed at 1350 ms logs 350.
            SessionEventLogger.logAppSessionOpened(appSessionId, AppPrefs.getInstance().getAppOpenSource(), AppPrefs.getInstance().getAppSessionOpenCount(), System.currentTimeMillis() - appSessionStartTime, AppPrefs.getInstance().getKbSessionId());
            AppPrefs.getInstance().setAppSessionId(appSessionId);
            AppPrefs.getInstance().apply();

        }

        if (!inForeground) {
            // execute event when returning from background
            inForeground = true;
            // The id was reset to "id_" on the last background entry, so each foreground period
            // gets its own suffix.
            foregroundSessionId += String.valueOf(System.currentTimeMillis());
            BobbleApp.getInstance().setAppInForeground(true);

            Bundle params = new Bundle();
            params.putString("eventAction", "Entered Foreground");
            params.putString("eventName", "entered_foreground");
            params.putString("eventLabel", foregroundSessionId);
            if (analytics != null) {
                analytics.logEvent("application", params);
                analytics.setCurrentScreen(activity, "application", null /* class override */);
            }
        }
        // Counted after the foreground check, so the first resume still sees inForeground as
        // false.
        activityCount++;
    }


    @Override
    public void onActivityPaused(Activity activity) {
        currentActivityName = null;
        // (happens when any activity of your application is paused).
        activityCount--;
        // The flag is cleared just before the test, so whether background is logged depends on
        // activityCount alone.
        activityStarted = false;
        if (!activityStarted && activityCount == 0) {
            // All activities are paused so the app is in background
            BobbleApp.getInstance().setAppInForeground(false);
            Bundle params = new Bundle();
            params.putString("eventAction", "Entered background");
            params.putString("eventName", "entered_background");
            params.putString("eventLabel", foregroundSessionId);
            if (analytics != null) {
                analytics.logEvent("application", params);
                analytics.setCurrentScreen(activity, "application", null /* class override */);
            }
            // Resetting to the prefix lets the next foreground entry build a new id instead of
            // appending to the old one.
            foregroundSessionId = "id_";
            inForeground = false;

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity != null && activity.getComponentName() != null &&
                activity.getComponentName().getClassName() != null && !activity.getComponentName().getClassName().equals("com.lorlemex.keyboard.ui.splash.SplashActivity")) {
            // A close is logged only for an open session that has not already been closed; zeroing
            // the count lets the next resume open a new one.
            if (sessionClosed == 0 && appSessionOpenCount > 0) {

                //Keyboard App Session Closed
                SessionEventLogger.logAppSessionClosed(appSessionId, System.currentTimeMillis() - appSessionStartTime);
                sessionClosed++;
                appSessionOpenCount = 0;
                appSessionId = "id_";
            }
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any activity's destruction resets the contextual nudge and raises the input-logic
        // destroyed flag.
        FeaturePromptPref.getInstance().resetAnimatedContextualNudge();
        InputLogicPrefs.setActivityDestroyed(true);
    }
}

/*
 * Switches ad debugging and staging mode at runtime when a broadcast carries one of four fixed
 * actions. register() builds a filter for those actions and attaches the single static receiver to
 * the ad SDK context, at most once per process. On a debug action the receiver sets or clears
 * debug flags in the ad settings, logging, analytics and reporting components in one pass. On a
 * staging action it switches the mediation config at once and queues further SDK calls on
 * ExecutorPool.executor.
 */
package app.ads;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemProperties;

import androidx.core.content.ContextCompat;

import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.AdSdkSettings;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.e.b_2;
import com.xiaomi.miglobaladsdk.e.l_2;
import com.zeus.gmc.sdk.mobileads.msa.analytics.util.AnalyticsSdkConfig;

import app.ads.util.ExecutorPool;
import app.ads.util.StringLookup;

import prirazo.PriraZoAccess;

import settings.AdSettings;

import app.logging.Logger;

/**
 * Ad debug receiver which listens for debugging options. Only senders that hold DUMP (the adb
 * shell and the system) reach it; other apps cannot.
 */
public abstract class AdDebugReceiver {
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Any Throwable raised while handling the action is caught and dropped, so onReceive
            // returns normally; code the executor runs later is on another thread and this try
            // does not cover it.
            try {
                String action = intent.getAction();
                Logger.info("Debugger", "action = " + action);
                if (DEBUG_ON.equals(action)) {
                    AdSdkSettings.debugEnabled = true;
                    Logger.setVerboseLogging(true);

                    // The property name comes from StringLookup, and an unset property reads as
                    // false, so Logger debug output stays off even though verbose logging was just
                    // turned on.
                    boolean logParam = SystemProperties.getBoolean(StringLookup.resolve("ZGVidWcuYWQuc0xvZw=="), false);
                    Logger.setDebugEnabled(logParam);
                    AnalyticsSdkConfig.setDebug(true);
                    PriraZoAccess.getInstance().setReportImmediately(true);
                    AdSettings.setDebugEnabled(true);
                } else if (DEBUG_OFF.equals(action)) {
                    AdSdkSettings.debugEnabled = false;
                    Logger.reset();
                    AnalyticsSdkConfig.setDebug(false);
                    PriraZoAccess.getInstance().setReportImmediately(false);
                    AdSettings.setDebugEnabled(false);
                } else if (STAGING_ON.equals(action)) {
                    // The staging switch happens on the receiver thread before the task is queued,
                    // so it is already in effect when the background calls run.
                    MediationConfigProxySdk.setStaging();
                    // Run on a background thread
                    ExecutorPool.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                b_2.d().a(context.getApplicationContext());
                                b_2.d().a(true);
                                l_2.a().c();
                            }
                        }
                    });
                } else if (STAGING_OFF.equals(action)) {
                    MediationConfigProxySdk.setStagingOff();
                    // Run on a background thread
                    ExecutorPool.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            b_2.d().a(context);
                            b_2.d().a(true);
                        }
                    });
                } else {
                    new StringBuilder().append("Unknown action: ").append(action);
                }
            } catch (Throwable ignored) {
            }
        }
    };

    private static final String DEBUG_OFF = "com.xiaomi.ad.intent.DEBUG_OFF";

    private static final String DEBUG_ON = "com.xiaomi.ad.intent.DEBUG_ON";

    private static final String STAGING_ON = "com.xiaomi.ad.intent.STAGING_ON";

    private static final String STAGING_OFF = "com.xiaomi.ad.intent.STAGING_OFF";

    /**
     * Read and written only inside the synchronized register(), which makes the check and the set
     * at its start atomic.
     */
    private static volatile boolean registered = false;

    public static synchronized void register() {
        if (registered) {
            return;
        }
        // The flag is set before the filter is built, so any later call returns at the first
        // check.
        registered = true;

        IntentFilter intent = new IntentFilter();
        intent.addAction(DEBUG_OFF);
        intent.addAction(DEBUG_ON);
        intent.addAction(STAGING_ON);
        intent.addAction(STAGING_OFF);
        // RECEIVER_EXPORTED accepts broadcasts from other processes, and the permission argument
        // is the only gate on who can send them.
        ContextCompat.registerReceiver(MiAdManager.getContext(), receiver, intent, Manifest.permission.DUMP, null, ContextCompat.RECEIVER_EXPORTED);
    }
}

/*
 * Runs the keyboard-side startup chores and keeps the periodic cloud-sync job in line with the
 * user's cloud-sync setting. processKBStartUpWork does registration or config refresh on the
 * caller's thread, then hands the fetches, cleanup and sync decision to a background runnable.
 * startOrStopCloudSync chooses between starting and stopping. Both paths look up work under the
 * tagSyncCloudNew tag, and sync() enqueues a unique periodic request under that same name and tag,
 * so the lookups find it. Fetches here pass false, unlike the app-side startup.
 */
package com.lorlemex.keyboard.util;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;

import app.api2.NetworkApi;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.languages.LanguageUpdater;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.sync.AppCloudSyncWorker;
import com.lorlemex.keyboard.worker.WorkerTags;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public final class BobbleKBWorkUtil {
    public static final String TAG = BobbleKBWorkUtil.class.getSimpleName();

    private static final Object LOCK = new Object();

    private BobbleKBWorkUtil() {}

    /**
     * checking if any animation files are present in file directory or not.
     * If they are present we need to delete them.
     */
    static void cleanUpAnimationResources() {
        checkAndDeleteAnimationResources();
    }

    private static void checkAndDeleteAnimationResources() {
        String animationsFilesPath = AppPrefs.getInstance().getAppPrivateDirectory()
                + File.separator + "resources"
                + File.separator + "bobbleAnimations";
        if (FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(), animationsFilesPath)) {
            FileUtil.delete(animationsFilesPath);
        }
    }

    static void runGcmAndAccessTokenCheck(Context context) {
        checkForGCMAndAccessToken(context);
    }

    private static void checkForGCMAndAccessToken(Context context) {
        // Checking if gcm is sent or not. If gcm is not sent then setting it
        // again.
        if (!UserPrefs.getInstance().isGcmSent() && !UserPrefs.getInstance().getGcmId().equals("")) {
            NetworkApi.registerAndStoreGcmId(context);
        }
    }

    public static void processKBStartUpWork(Context context) {
        if (context == null) {
            return;
        }

        Logger.logDebug(TAG, "processKBStartUpWork start");
        // A null context has already returned above. This launch time is stored in milliseconds,
        // while the app-side one uses seconds, and it is written only while the stored value is
        // still 0.
        if (AppPrefs.getInstance().getFirstTimeKBLaunch() == 0) {
            AppPrefs.getInstance().setFirstTimeKBLaunch(System.currentTimeMillis());
            AppPrefs.getInstance().apply();
        }

        if (!UserPrefs.getInstance().isRegistered()) {
            NetworkApi.registerUser(context, false, null);
        } else {
            NetworkApi.getUserConfig(context, false);
        }

        // The steps run in order on an RxJava io thread after this method has returned; an
        // exception in one step stops every step after it.
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                NetworkApi.getEmojiAnimations(context, false);

                NetworkApi.getKeyboardFonts(context, false);

                NetworkApi.getContentIcons(context, false);

                runGcmAndAccessTokenCheck(context);

                cleanUpAnimationResources();

                // startOrStopCloudSync blocks on WorkManager futures; here it runs on the io
                // thread instead of the caller's.
                startOrStopCloudSync();

                LanguageUpdater.getInstance().checkForLanguageUpdates(false, false);

                CommonUtils.fetchAdvertisingId();

                NetworkApi.getContentUpdatePrompts(context, false);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private static void startCloudSync() {
        try {
            // A set flag makes this block run once. It cancels jobs under the older tagSyncCloud
            // tag if any are active, then clears and saves the flag so later calls skip the block.
            if (AppPrefs.getInstance().shouldCancelSyncWorkmanager()) {
                if (AppHelper.hasActiveWork(WorkerTags.tagSyncCloud)) {
                    BobbleApp.getWorkManager().cancelAllWorkByTag(WorkerTags.tagSyncCloud);
                }
                AppPrefs.getInstance().setShouldCancelSyncWorkManager(false);
                AppPrefs.getInstance().apply();
            }
            // get() blocks the calling thread until WorkManager answers; an interrupted or failed
            // lookup leaves workInfos null.
            Future<List<WorkInfo>> listFuture = BobbleApp.getWorkManager().getWorkInfosByTag(WorkerTags.tagSyncCloudNew);
            List<WorkInfo> workInfos = null;
            try {
                workInfos = listFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

            // An empty result, one that could not be read, and one holding only finished work
            // (for example cancelled) all lead to sync(). With KEEP this does not replace work
            // that is still active.
            boolean hasActiveWork = false;
            // Example: states [CANCELLED, ENQUEUED] set hasActiveWork, so sync() is skipped;
            // [SUCCEEDED] alone leaves the flag false.
            if (workInfos != null) {
                for (WorkInfo workInfo : workInfos) {
                    if (!workInfo.getState().isFinished()) {
                        hasActiveWork = true;
                    }
                }
            }
            if (!hasActiveWork) {
                sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the setting on each call, so turning it on or off takes effect the next time this
     * runs.
     */
    public static void startOrStopCloudSync() {
        if (CloudSyncPrefs.getInstance().isEnableCloudSync()) {
            startCloudSync();
        } else {
            stopCloudSync();
        }
    }

    /**
     * Cancels every job under the new tag whenever the lookup returns any entries, finished ones
     * included. A lookup that could not be read cancels nothing, and any exception is printed and
     * swallowed.
     */
    private static void stopCloudSync() {
        try {
            Future<List<WorkInfo>> listFuture = BobbleApp.getWorkManager().getWorkInfosByTag(WorkerTags.tagSyncCloudNew);
            List<WorkInfo> workInfos = null;
            try {
                workInfos = listFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

            if (workInfos != null && workInfos.size() != 0) {
                BobbleApp.getWorkManager().cancelAllWorkByTag(WorkerTags.tagSyncCloudNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sync() {

        try {
            // Each sync run waits for a connected network and a battery that is not low;
            // WorkManager defers the run until both hold.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .build();

            Class workerClass = AppCloudSyncWorker.class;

            // The interval is read in seconds, and WorkManager raises values below its 15-minute
            // minimum. With KEEP, a job that is still active keeps its old interval.
            long periodicity = CloudSyncPrefs.getInstance().getCloudSyncInterval();
            PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest
                    .Builder(workerClass, periodicity, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .addTag(WorkerTags.tagSyncCloudNew)
                    .build();

            // The unique name and the tag are the same string, so getWorkInfosByTag in both
            // startCloudSync and stopCloudSync sees this job.
            BobbleApp.getWorkManager()
                    .enqueueUniquePeriodicWork(WorkerTags.tagSyncCloudNew,
                            ExistingPeriodicWorkPolicy.KEEP,
                            periodicWorkRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

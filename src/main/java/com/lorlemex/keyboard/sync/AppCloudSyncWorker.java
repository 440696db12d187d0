package com.lorlemex.keyboard.sync;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.util.CommonUtils;

import sync.PreferencesSync;
import sync.ShortcutsSync;
import sync.DictionarySync;
import sync.UserProfileSync;

public class AppCloudSyncWorker extends Worker {
    public static final String TAG = "SyncToServerWork";

    public AppCloudSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /*
     This method is responsible to start sync activity in background
     Returns result status
    */
    private ListenableWorker.Result startSync() {
        // Each gate below returns the same result as a complete run, so a disabled feature does
        // not look like a failed sync.
        if (!CommonUtils.isAnalyticsEnabled()) {
            return ListenableWorker.Result.success();
        }

        if (!CommonUtils.isStickerFeatureEnabled()) {
            return ListenableWorker.Result.success();
        }

        // Steps run in a fixed order. The first step that throws stops the rest and returns failure()
        // instead of success().
        try {
            ShortcutsSync.syncShortcuts();
        } catch (Exception exp) {
            return ListenableWorker.Result.failure();
        }

        try {
            PreferencesSync.syncPreferences();
        } catch (Exception exp) {
            return ListenableWorker.Result.failure();
        }
        try {
            UserProfileSync.syncUserProfile();
        } catch (Exception exp) {
            return ListenableWorker.Result.failure();
        }
        try {
            // With personalization off, dictionaries are skipped and the run still ends in success().
            if (CommonUtils.isPersonalizationEnabled()) {
                DictionarySync.syncDictionaries();
            }
        } catch (Exception exp) {
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }

    @Override
    public ListenableWorker.Result doWork() {
        return startSync();
    }
}

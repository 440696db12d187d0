package com.lorlemex.keyboard.sync;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import sync.UserProfileSync;

public class UserProfileWorker extends Worker {
    public static final String TAG = "SyncToServerWork";

    public UserProfileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /*
     This method is responsible to start sync activity in background
     Returns result status
    */
    private ListenableWorker.Result startSync() {
        // Only the user profile step runs here. An exception maps to failure(), unlike the normal-path
        // success().
        try {
            UserProfileSync.syncUserProfile();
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

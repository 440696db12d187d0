/*
 * Runs as a WorkManager background job that gets the session event logger through the application
 * context and asks it to force a sync of its data. Every outcome ends in success(), including a
 * thrown exception.
 */
package com.lorlemex.keyboard.sync;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import analytics2.KbSessionEventLogger;

public class KBSessionWorkManagerWorker extends Worker {
    public static final String TAG = "MintAppWorkManagerWorker";

    public KBSessionWorkManagerWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /*
        This method is responsible to start sync data
     */
    @Override
    public ListenableWorker.Result doWork() {
        try {
            // Force sync of the session event data.
            KbSessionEventLogger.getInstance(getApplicationContext()).forceSync(false);
        } catch (Exception exp) {
            // The exception is swallowed here, so the job still reports success() and WorkManager
            // does not schedule a retry for this run.
            return ListenableWorker.Result.success();
        }

        return ListenableWorker.Result.success();
    }
}

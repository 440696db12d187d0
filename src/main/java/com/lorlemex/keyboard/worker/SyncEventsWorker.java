/*
 * A background job that pushes locally buffered data to the server in a fixed order: events,
 * sessions, debug logs, swipe data and proximity info. On pre-bundled installs it also processes
 * installed apps. All of this runs inside one try block, so the first exception skips every later
 * step. The job always reports success, so a failed sync is never retried by WorkManager.
 */
package com.lorlemex.keyboard.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import analytics2.EventLogger;
import analytics2.SessionLogger;

import com.lorlemex.keyboard.MintKeyboardUtils;
import com.lorlemex.keyboard.acid.DebugLog;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.swipeData.ProximityInfoLogger;
import com.lorlemex.keyboard.swipeData.SwipeLogger;

public class SyncEventsWorker extends Worker {

    private Context mContext;

    public SyncEventsWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.mContext = context;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            EventLogger.getInstance(mContext).forceSync(true);
            SessionLogger.getInstance(mContext).forceSync(true);
            DebugLog.getInstance(mContext).uploadLogs();
            SwipeLogger.getInstance(mContext).syncSwipesToServer();
            ProximityInfoLogger.getInstance(mContext).syncProximityInfo();
            // Only pre-bundled installs take this step, and it runs last, after every sync has
            // finished.
            if (AppPrefs.getInstance().isAppPreBundled()) {
                MintKeyboardUtils.handleInstalledApps(mContext, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ListenableWorker.Result.success();
    }

}

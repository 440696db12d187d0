/*
 * Reports whether no job with a given tag is enqueued or running, by querying WorkManager
 * synchronously. It returns true when the manager is unavailable or the query throws.
 */
package com.lorlemex.keyboard.worker;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lorlemex.keyboard.BobbleApp;

import java.util.List;

public abstract class WorkStateUtils {
    public static boolean isWorkIdle(String tag) {
        boolean hasWork=true;
        try {
            WorkManager workManager = BobbleApp.getWorkManager();
            // hasWork is still true here, so a missing manager reports the tag as idle.
            if (workManager==null)
                return hasWork;
            // get() blocks the calling thread until WorkManager returns the list.
            List<WorkInfo> list = workManager
                    .getWorkInfosByTag(tag)
                    .get();
            hasWork = false;
            // Any running or enqueued work with this tag decides the result
            for (WorkInfo workInfo:list) {
                hasWork = hasWork || workInfo.getState() == WorkInfo.State.RUNNING ||
                        workInfo.getState() == WorkInfo.State.ENQUEUED;
            }
        }catch (Exception e){
            return true;
        }
        return !hasWork;
    }
}

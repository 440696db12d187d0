package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncUtil

/**
 * Uploads the user's characters the server does not have yet; any failure is retried later.
 */
internal class HeadSyncUpstreamWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        var allSynced = true
        HeadDB.getInstance().headDao().getUnSyncedHeadCombinedModels().forEach { head ->
            runCatching { HeadSyncUtil.uploadHeadToServer(head) }.onFailure {
                BLog.w(TAG, "error in uploading head ${head.headCharacter.id}", it)
                allSynced = false
            }
        }
        return if (allSynced) Result.success() else Result.retry()
    }

    companion object {
        private const val TAG = "HeadSyncUpstreamWorker"
    }
}

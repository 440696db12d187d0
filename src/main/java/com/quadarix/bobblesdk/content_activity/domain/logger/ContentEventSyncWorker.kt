/*
 * Runs the background upload of queued content events through WorkManager. scheduleSync enqueues
 * one network-constrained request per upload type and passes the type's ordinal as input. doWork
 * reads that ordinal back, awaits ContentEventLogger.syncAsync for the type and maps the outcome
 * to success, retry or failure. Retries use the exponential backoff set when the work was
 * scheduled.
 */
package com.quadarix.bobblesdk.content_activity.domain.logger

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.WorkerParameters
import androidx.work.await
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType
import com.quadarix.bobblesdk.content_activity.sdk.ContentEventLogger
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import java.util.concurrent.TimeUnit

class ContentEventSyncWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        // The ordinal stored by scheduleSync becomes the enum again; when the key is absent,
        // BATCH's ordinal is the default, so a request without input syncs the batch queue.
        val type =
            UploadType.values()[inputData.getInt(KEY_UPLOAD_TYPE, UploadType.BATCH.ordinal)]
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    TAG,
                    "ContentEventSyncWorker called for $type, runAttemptCount:$runAttemptCount",
                    null
                )
            )
        }
        val success = ContentEventLogger.syncAsync(type).await()
        return if (success) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "ContentEventSyncWorker $type success", null))
            }
            Result.success()
        } else if (ContentEventLogger.canRetry(type) && runAttemptCount < ContentEventLogger.getMaxRetries(
                type
            )
        ) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "ContentEventSyncWorker $type retry", null))
            }
            Result.retry()
        } else {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "ContentEventSyncWorker $type failed", null))
            }
            Result.failure()
        }
    }

    companion object {
        const val TAG = "ContentEventSyncWorker"
        const val KEY_UPLOAD_TYPE = "uploadType"

        /**
         * Enqueues a unique sync work for [type]; returns true if the enqueue operation succeeded.
         */
        suspend fun scheduleSync(
            type: UploadType,
            delaySeconds: Long,
            backoffSeconds: Long
        ): Boolean {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(TAG, "Scheduling worker for $type after $delaySeconds secs", null)
                )
            }
            // Without a WorkManager from the core SDK, nothing is enqueued and false is returned.
            val workManager = BobbleCoreSDK.workManager ?: return false
            val workRequest = OneTimeWorkRequestBuilder<ContentEventSyncWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(
                    Data.Builder()
                        .putInt(KEY_UPLOAD_TYPE, type.ordinal)
                        .build()
                )
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    backoffSeconds,
                    TimeUnit.SECONDS
                )
                .build()
            // Work is unique per type name with KEEP, so while a request for that type is pending
            // or running, a new call leaves it in place.
            val operation =
                workManager.enqueueUniqueWork(type.toString(), ExistingWorkPolicy.KEEP, workRequest)
            return operation.result.await() is Operation.State.SUCCESS
        }
    }
}

/*
 * Queues background downloads of sticker pack details through WorkManager. scheduleDownload stores
 * the ids in the input data and enqueues a one-time request that waits for a connected network.
 * doWork then walks the ids, skips packs already marked downloaded, fetches details for the rest
 * and upserts them. Failed fetches are logged or ignored, and the work still returns success, so
 * those ids are not retried by this request.
 */
package com.quadarix.bobblesdk.content.utils

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.content.api.ContentApiHelper
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.concurrent.TimeUnit

/**
 * A [CoroutineWorker] that fetches details of sticker packs not yet in the database and stores them
 */
internal class StickerPackDownloadWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    companion object {

        private const val STICKER_PACK_ID_LIST = "sticker_pack_id_list"

        /**
         * Schedule [StickerPackDownloadWorker] for the given sticker pack ids, to run when a network is connected
         */
        fun scheduleDownload(stickerPackIdList: IntArray) {
            // An empty array enqueues nothing.
            if (stickerPackIdList.isEmpty()) return
            val data = Data.Builder()
                .putIntArray(STICKER_PACK_ID_LIST, stickerPackIdList)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(StickerPackDownloadWorker::class.java)
                .setInputData(data)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    1L,
                    TimeUnit.HOURS
                )
                .build()

            // If the core SDK has no WorkManager, the built request is dropped without being
            // enqueued.
            val workManager = BobbleCoreSDK.workManager ?: return
            workManager.enqueue(workRequest)
        }
    }

    override suspend fun doWork(): Result {
        // Missing input data ends the work as a success with nothing done.
        val stickerPackIdList = inputData.getIntArray(STICKER_PACK_ID_LIST)
            ?: return Result.success()

        for (id in stickerPackIdList) {
            try {
                // If an id appears twice, its second pass is skipped once the first fetch has
                // stored the pack.
                if (!ContentRoomDB.getInstance().stickerPackDao().isPackDownloaded(id)) {
                    // A failed result is simply ignored, and the loop moves on.
                    ContentApiHelper.getStickerPackDetails(id).onSuccess {
                        ContentRoomDB.getInstance().stickerPackDao()
                            .insertOrUpdate(StickerPackModel(it.stickerPack, false))
                    }
                }
            } catch (e: Exception) {
                // Catching inside the loop keeps one failing id from stopping the remaining
                // downloads.
                BLog.printStackTrace(e)
            }
        }
        return Result.success()
    }
}

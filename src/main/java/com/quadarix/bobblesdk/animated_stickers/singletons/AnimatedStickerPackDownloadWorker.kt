/*
 * Schedules and runs a background fetch of animated sticker pack details for a list of pack ids.
 * enqueueDownload stores the ids in WorkManager input data under PACK_ID_LIST and requires a
 * connected network. doWork reads the same key back. For each id not already in the local
 * database, it fetches the pack from the repository and inserts it.
 */
package com.quadarix.bobblesdk.animated_stickers.singletons

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.animated_stickers.data.source.AnimatedStickersRepository
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog

import java.util.concurrent.TimeUnit

internal class AnimatedStickerPackDownloadWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    companion object {

        private const val PACK_ID_LIST = "pack_id_list"

        fun enqueueDownload(stickerPackIdList: IntArray) {
            // An empty list schedules nothing, and a null workManager below drops the request
            // without any log.
            if (stickerPackIdList.isEmpty())
                return

            val data = Data.Builder()
                .putIntArray(
                    PACK_ID_LIST,
                    stickerPackIdList
                )
                .build()

            val constraints =
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val request =
                OneTimeWorkRequest.Builder(
                    AnimatedStickerPackDownloadWorker::class.java
                )
                    .setInputData(data)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS)
                    .build()

            val workManager = BobbleCoreSDK.workManager ?: return
            workManager.enqueue(request)
        }
    }

    override suspend fun doWork(): Result {
        // Missing input is treated as nothing to do and reported as success.
        val stickerPackIdList: IntArray = inputData.getIntArray(PACK_ID_LIST) ?: return Result.success()

        stickerPackIdList.forEach { stickerPackId ->
            try {
                // Packs already stored are skipped, so this worker never refetches or replaces
                // existing rows.
                if (!AnimatedStickerDB.getInstance().stickerPackDao().existsById(stickerPackId)) {
                    // Only a successful response is stored. A failed result is dropped without
                    // logging.
                    AnimatedStickersRepository.getAnimatedStickerPackDetails(stickerPackId)
                        .map { response ->
                            AnimatedStickerPackModel(response.gifPack, false)
                        }
                        .onSuccess { model ->
                            AnimatedStickerDB.getInstance().stickerPackDao().insertPack(model)
                        }
                }
            } catch (ex: Exception) {
                // A failure for one pack is logged, and the loop moves on to the next id.
                BLog.printStackTrace(ex)
            }
        }

        // Success is returned even when some packs failed, so WorkManager does not rerun this
        // request for them.
        return Result.success()
    }
}

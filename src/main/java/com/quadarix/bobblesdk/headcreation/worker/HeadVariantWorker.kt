/*
 * Creates a missing head type for a stored head character through the server and saves it locally,
 * run as a WorkManager job. enqueueHeadVariant filters requests and schedules one unique job per
 * character and type that needs a network connection. doWork reads both ids back from the input
 * data. An existing head of that type with a remote path is downloaded instead of created, while
 * one with a local path is deleted and rebuilt. fail, retry and success add logging to the three
 * outcomes, and only fail and retry report exceptions.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import android.net.Uri
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.api.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.exceptions.HeadVariantWorkerFailureException
import com.quadarix.bobblesdk.headcreation.exceptions.HeadVariantWorkerRetryException
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncUtil
import com.quadarix.bobblesdk.headcreation.utils.HeadStore
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * This worker is responsible for handling the creation of head variants.
 */
internal class HeadVariantWorker(context: Context, private val workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    companion object {
        /**
         * This is the key for the head character id.
         */
        const val HEAD_CHARACTER_ID = "head_character_id"

        /**
         * This is the key for the new head type.
         */
        const val NEW_HEAD_TYPE = "new_head_type"

        /**
         * Returns without scheduling when the model holds one head of type 1000 or below, when the
         * character id is negative, when the requested type is 1000 or below, or when there is no
         * raw image.
         */
        fun enqueueHeadVariant(combinedHeadModel: CombinedHeadModel, newHeadType: Int) {
            if (combinedHeadModel.headData.size == 1 && combinedHeadModel.headData[0].bobbleType <= 1000) return
            val headCharacter = combinedHeadModel.headCharacter
            if (headCharacter.id < 0 || newHeadType <= 1000) return
            if (headCharacter.rawImagePath == null) return

            val input =
                Data.Builder().putInt(NEW_HEAD_TYPE, newHeadType).putLong(HEAD_CHARACTER_ID, headCharacter.id).build()
            val builder = OneTimeWorkRequest.Builder(HeadVariantWorker::class.java).setInputData(input)
            // WorkManager's linear backoff spaces retries by one hour times the attempt count, so
            // about 1h, 2h, 3h.
            val request: OneTimeWorkRequest =
                builder.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS).build()
            // If WorkManager is not available, the request is dropped without notice.
            val workManager = BobbleCoreSDK.workManager ?: return
            // The unique name joins id and type, so character 42 and type 1200 give "42_1200".
            // KEEP ignores a second enqueue for the same pair while the first is still pending or
            // running.
            workManager.enqueueUniqueWork("${headCharacter.id}_$newHeadType", ExistingWorkPolicy.KEEP, request)
        }
    }

    /**
     * When an exception is given, it is reported wrapped in HeadVariantWorkerFailureException;
     * failure ends the job with no further attempts.
     */
    private fun fail(msg: String, e: Throwable? = null): Result {
        e?.let {
            BobbleCoreSDK.appController.logException(
                "HeadVariantWorker",
                HeadVariantWorkerFailureException(it)
            )
        }
        BLog.d(HeadVariantWorkerTag.getTag(), msg, e)
        return Result.failure()
    }

    private fun retry(e: Exception? = null): Result {
        e?.let {
            BobbleCoreSDK.appController.logException(
                "HeadVariantWorker",
                HeadVariantWorkerRetryException(it)
            )
        }
        BLog.d(HeadVariantWorkerTag.getTag(), "Server head creation failed, will re-attempt", e)
        return Result.retry()
    }

    private fun success(msg: String, e: Exception? = null): Result {
        BLog.d(HeadVariantWorkerTag.getTag(), msg, e)
        return Result.success()
    }

    override fun doWork(): Result {
        // The defaults -1 and 0 mark missing input, which the next check turns into a failure.
        val headCharacterId = workerParams.inputData.getLong(HEAD_CHARACTER_ID, -1)
        val newHeadType = workerParams.inputData.getInt(NEW_HEAD_TYPE, 0)

        if (newHeadType == 0 || headCharacterId == -1L) {
            return fail("headCharacterId = $headCharacterId or newHeadType = $newHeadType cannot be null")
        }

        val headAndDataModel = HeadDB.getInstance().headDao().getHeadById(headCharacterId)
            ?: return fail("headCharacterId = $headCharacterId doesn't exists")

        val alreadyAvailableHeadData =
            headAndDataModel.headData.firstOrNull { it.bobbleType == newHeadType }
        if (alreadyAvailableHeadData != null) {
            // A path starting with "http" is downloaded and the stored path is updated; a download
            // error fails the job instead of retrying.
            val isValid = if (alreadyAvailableHeadData.headPath.startsWith("http")) {
                kotlin.runCatching {
                    HeadSyncUtil.downloadAndUpdateHeadPath(alreadyAvailableHeadData)
                }.onFailure {
                    return fail("Failed to sync head from server", it)
                }.isSuccess
            } else {
                // Any other existing path is removed from the database, so the head is created
                // again below.
                HeadDB.getInstance().headDao().deleteHeadData(alreadyAvailableHeadData)
                false
            }
            if (isValid) return success("Head type: $newHeadType for ${headAndDataModel.headCharacter.id} already exists")
        }

        // The server needs the character's original image, so the job fails without a local copy.
        val rawImagePath = HeadSyncUtil.getOriginalHeadLocalPath(headAndDataModel.headCharacter)
            ?: return fail("Raw image path cannot be null")
        val uri = Uri.fromFile(File(rawImagePath))
        try {
            val headResponse = ServerHeadCreator.createHead(
                uri,
                newHeadType,
                "available_head",
                existingHeadModels = headAndDataModel.headData,
                isUserTriggered = false
            ).blockingGet() as HeadResponse
            // If saving throws, the new response is discarded before rethrowing, and the outer
            // catch turns the error into a retry.
            try {
                HeadStore.INSTANCE.saveHead(headResponse, headAndDataModel.headCharacter)
            } catch (e: Exception) {
                headResponse.discard()
                throw e
            }
        } catch (e: Exception) {
            // Any error from creation, the cast or saving leads to a retry, never a failure.
            return retry(e)
        }

        return success(
            "Head type: $newHeadType for ${headAndDataModel.headCharacter.id} successfully added"
        )
    }
}

/*
 * Saves a failed head-creation image to disk and uploads it later through WorkManager.
 * saveFailedImage writes a PNG under the debug failed_images folder and enqueues a one-time
 * request carrying the file path in its input data. That request waits for a network connection
 * and uses exponential backoff. doWork uploads the file as a multipart request, deletes it on
 * success, and keeps retrying until the attempt limit, where it deletes the file and gives up.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import android.graphics.Bitmap
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.api.HeadApi
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext

internal class HeadDebugUploadWorker(appContext: Context, val params: WorkerParameters) : CoroutineWorker(appContext, params) {

    companion object {
        private const val IMAGE_PATH = "image_path"

        /**
         * Maximum retry attempts for debug image upload.
         */
        const val MAX_RETRY_COUNT = 3

        /**
         * The file is named by the current time in milliseconds and saved as a PNG at quality 100.
         */
        fun saveFailedImage(bitmap: Bitmap) {
            val filename = "${System.currentTimeMillis()}.png"
            val filePath = FileUtil.join(createFailedImagesDir(), filename)
            FileOutputStream(filePath).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            val inputData = Data.Builder().putString(IMAGE_PATH, filePath).build()
            // Exponential backoff starting at one hour spaces retries about 1, 2 and then 4 hours
            // apart.
            val work = OneTimeWorkRequest.Builder(HeadDebugUploadWorker::class.java)
                .setInputData(inputData)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(androidx.work.BackoffPolicy.EXPONENTIAL, 1, TimeUnit.HOURS)
                .build()
            // When workManager is null, nothing is enqueued and the saved file stays on disk.
            BobbleCoreSDK.workManager?.enqueue(work)
        }

        private fun createFailedImagesDir(): String {
            return FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "debug", "failed_images")
        }
    }

    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        // A missing path or a missing file fails at once with no retry, because there is nothing
        // to upload.
        val imagePath = params.inputData.getString(IMAGE_PATH)
            ?: return@withContext ListenableWorker.Result.failure()
        if (FileUtil.exists(imagePath).not()) {
            return@withContext ListenableWorker.Result.failure()
        }
        // runCatching turns any exception thrown by the upload into null, which counts as a failed
        // upload.
        val isSuccess = kotlin.runCatching {
            com.androidnetworking.AndroidNetworking.upload(HeadApi.getDebugImageUploadUrl())
                .addMultipartFile("inputImage", File(imagePath))
                .addQueryParameter(BobbleCoreSDK.appController.getApiParamsBuilder().withVersion().withDeviceId().withClientId().build())
                .setOkHttpClient(BobbleHeadSDK.okHttpClient)
                .build()
                .executeForString()
        }.getOrNull()?.isSuccess ?: false

        if (isSuccess) {
            FileUtil.delete(imagePath)
            ListenableWorker.Result.success()
        } else {
            // runAttemptCount starts at 0, so the runs numbered 0, 1 and 2 retry and the run
            // numbered 3 deletes the file and fails, giving four uploads at most.
            if (runAttemptCount == MAX_RETRY_COUNT) {
                FileUtil.delete(imagePath)
                return@withContext ListenableWorker.Result.failure()
            }
            ListenableWorker.Result.retry()
        }
    }
}

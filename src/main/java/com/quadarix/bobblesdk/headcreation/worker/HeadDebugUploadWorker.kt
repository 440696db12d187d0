package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import android.graphics.Bitmap
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.e_2
import androidx.work.g_2
import androidx.work.s_2
import androidx.work.u_2
import androidx.work.w_2
import bq.w0_2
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

        fun saveFailedImage(bitmap: Bitmap) {
            val filename = "${System.currentTimeMillis()}.png"
            val filePath = FileUtil.join(createFailedImagesDir(), filename)
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            FileOutputStream(filePath).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            val inputData = g_2.a_2().i(IMAGE_PATH, filePath).a()
            val work = w_2.a_2(HeadDebugUploadWorker::class.java)
                .m(inputData)
                .j(e_2.a_2().b(u_2.CONNECTED).a())
                .i(androidx.work.a_2.EXPONENTIAL, 1, TimeUnit.HOURS)
                .b()
            BobbleCoreSDK.workManager?.e(work)
        }

        private fun createFailedImagesDir(): String {
            return FileUtil.createDirAndGetPath(BobbleHeadSDK.getRootDir(), "debug", "failed_images")
        }
    }

    override suspend fun doWork(): s_2.a_2 = withContext(w0_2.b()) {
        // With no path in the input data, or with the file already gone, the worker returns the
        // same value it gives when it stops retrying.
        val imagePath = params.d().n(IMAGE_PATH)
            ?: return@withContext s_2.a_2.a()
        if (FileUtil.exists(imagePath).not()) {
            return@withContext s_2.a_2.a()
        }
        // Any exception thrown during the upload, or a null result, counts as a failure.
        val isSuccess = kotlin.runCatching {
            y3.a_2.f(HeadApi.getDebugImageUploadUrl())
                .p("inputImage", File(imagePath))
                .w(BobbleCoreSDK.getAppController().getApiParamsBuilder().withVersion().withDeviceId().withClientId().build())
                .B(BobbleHeadSDK.getOkHttpClient())
                .A()
                .p()
        }.getOrNull()?.e() ?: false

        if (isSuccess) {
            // The image is deleted after a successful upload, so the failed-images folder only
            // holds files still waiting to go.
            FileUtil.delete(imagePath)
            s_2.a_2.c()
        } else {
            // runAttemptCount is 0 on the first run, so the file is deleted and retries stop after
            // the fourth failed attempt.
            if (runAttemptCount == MAX_RETRY_COUNT) {
                FileUtil.delete(imagePath)
                return@withContext s_2.a_2.a()
            }
            s_2.a_2.b()
        }
    }
}

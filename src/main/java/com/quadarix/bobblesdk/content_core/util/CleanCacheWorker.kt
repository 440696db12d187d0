/*
 * Runs a background cache cleanup as a WorkManager job. enqueue schedules one run thirty minutes
 * later under the unique name "clean-cache", and the KEEP policy leaves an existing job with that
 * name in place instead of adding another. doWork starts three coroutines in parallel: one trims
 * the downloaded resource cache, one asks each registered module except the SDK itself to clean
 * its cache, and one deletes old files from the sharing directory on the IO dispatcher.
 */
package com.quadarix.bobblesdk.content_core.util

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanCacheWorker(appContext: Context,
                       params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return coroutineScope {
            launch {
                ContentResourceDownloader.trimResourceCache()
            }
            launch {
                ContentCoreSDK.forEachModule {
                    // runCatching catches one module's failure so the remaining modules are still
                    // cleaned and the sibling coroutines keep running.
                    runCatching {
                        if (it !is ContentCoreSDK)
                            it.cleanCache()
                    }
                }
            }
            launch {
                withContext(Dispatchers.IO) {
                    // Delete shared files that are at least 10 minutes old
                    ContentCoreSDK.sharingDirectory.run {
                        FileUtil.delete(this) {
                            System.currentTimeMillis() - it.lastModified() >= 10 * 60_000L
                        }
                    }
                }
            }
            // coroutineScope returns this value only after all three children finish; an exception
            // from the trim or delete coroutine escapes doWork instead.
            Result.success()
        }
    }

    companion object {
        private const val MIN_TIME_TO_RETAIN_FILES_IN_MS = 30 * 60_000L
        fun enqueue() {
            BLog.d("restrictCacheDir", "CleanCacheWorker.enqueue()")
            val request = OneTimeWorkRequest.Builder(CleanCacheWorker::class.java)
                .setInitialDelay(MIN_TIME_TO_RETAIN_FILES_IN_MS, TimeUnit.MILLISECONDS)
                .build()
            BobbleCoreSDK.workManager?.enqueueUniqueWork(
                "clean-cache",
                ExistingWorkPolicy.KEEP,
                request
            )
        }
    }
}

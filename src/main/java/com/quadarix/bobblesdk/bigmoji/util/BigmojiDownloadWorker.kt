/*
 * Runs as a background WorkManager job that keeps the bigmoji asset directory in step with the
 * catalog from BigmojiRepository. enqueue schedules one unique job, and doWork blocks on
 * suspendableWork. suspendableWork calls determineImagesToDownload to pick URLs, downloads them
 * concurrently with priorities, and reports through assetsUpdatedFlow. Only after a pass with no
 * failed download does it use getAllApplicableAssets to delete local files the catalog no longer
 * references. Failed passes are retried with exponential backoff until runAttemptCount reaches
 * MAX_RETRY_COUNT.
 */
package com.quadarix.bobblesdk.bigmoji.util

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class BigmojiDownloadWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    companion object {
        /**
         * The job needs a connected network and storage that is not low, and backoff starts at one
         * minute. With KEEP, a request is dropped while a job named "BigmojiModule" is already
         * pending or running. If BobbleCoreSDK.workManager is null, the safe call enqueues
         * nothing, even though the enqueued message has already been logged.
         */
        fun enqueue() {
            val request = OneTimeWorkRequest.Builder(BigmojiDownloadWorker::class.java)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresStorageNotLow(true).build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                .build()

            BLog.d("BigmojiModule", "Bigmoji asset download work manager enqueued")
            BobbleCoreSDK.workManager?.enqueueUniqueWork(
                "BigmojiModule", ExistingWorkPolicy.KEEP, request
            )
        }

        /**
         * Starts at its creation time and gets a new timestamp after every download pass,
         * including passes with failures, so collectors can reload assets.
         */
        val assetsUpdatedFlow: MutableStateFlow<Long> =
            MutableStateFlow(System.currentTimeMillis())

        /**
         * Compared with runAttemptCount, which is 0 on the first run. A pass with failures retries
         * at counts 0, 1 and 2 and gives up at 3, so there are at most four runs.
         */
        const val MAX_RETRY_COUNT = 3
    }

    /**
     * Returns URL/priority pairs, with priority 0 for emojis in the top-bar or branded lists and 1
     * otherwise. The set holds pairs, not URLs, so a sound shared by a top emoji and another emoji
     * appears twice, for example ("a.mp3", 0) and ("a.mp3", 1).
     */
    private suspend fun determineImagesToDownload(apiBigmoji: ApiBigmoji): Set<Pair<String, Int>> {
        val emojiList = apiBigmoji.emojis
        val soundsList = apiBigmoji.sounds

        val result = mutableSetOf<Pair<String, Int>>()
        val topEmojisList = mutableListOf<String>()

        topEmojisList.addAll(BigmojiDataStore.topBarEmojiListData.getOnce() ?: emptyList())
        topEmojisList.addAll(BigmojiDataStore.brandedEmojiListData.getOnce() ?: emptyList())

        emojiList.forEach {
            // Entries whose TextUtil.charCount is not 1 get no downloads here, though
            // getAllApplicableAssets still keeps their files.
            if (TextUtil.charCount(it.emoji) != 1) {
                return@forEach
            }

            val priority = if (topEmojisList.contains(it.emoji)) {
                0
            } else {
                1
            }

            val originals = it.images.mapNotNull { image ->
                if (image is ApiEmojiImageOriginal) {
                    image
                } else {
                    null
                }
            }
            // Newest auto-download original wins; on equal timestamps the later one is taken
            var image: ApiEmojiImageOriginal? = null
            // A missing createdAt counts as 0, so with autoDownload originals created at 5 and 9,
            // the one at 9 is chosen. If no original has autoDownload, image stays null and only
            // sounds are queued for this emoji.
            originals.forEach { original ->
                if ((original.createdAt ?: 0L) >= (image?.createdAt ?: 0L) && original.autoDownload) {
                    image = original
                }
            }

            // Only the first sound entry listing this emoji is used.
            val soundData = soundsList.find { bobbleSound ->
                bobbleSound.emojis.contains(it.emoji)
            }

            soundData?.enlargeAudioURL?.let { audioUrl ->
                result.add(Pair(audioUrl, priority))
            }
            soundData?.sendAudioURL?.let { audioUrl ->
                result.add(Pair(audioUrl, priority))
            }
            image?.webpURL?.let { imageUrl ->
                result.add(Pair(imageUrl, priority))
            }
            image?.url?.let { imageUrl ->
                result.add(Pair(imageUrl, priority))
            }
            image?.nonWatermarkedWebpURL?.let { imageUrl ->
                result.add(Pair(imageUrl, priority))
            }
        }

        return result
    }

    /**
     * Builds the keep-list for cleanup, which is wider than the download set. It covers every
     * emoji whatever its char count, every original whether or not it has autoDownload, and gifURL
     * as well. Files fetched by earlier passes therefore survive while the catalog still
     * references them.
     */
    private fun getAllApplicableAssets(apiBigmoji: ApiBigmoji): Set<String> {
        val emojiList = apiBigmoji.emojis
        val soundsList = apiBigmoji.sounds

        val result = mutableSetOf<String>()

        emojiList.forEach {
            val soundData = soundsList.find { bobbleSound ->
                bobbleSound.emojis.contains(it.emoji)
            }

            soundData?.enlargeAudioURL?.let { audioUrl ->
                result.add(audioUrl)
            }
            soundData?.sendAudioURL?.let { audioUrl ->
                result.add(audioUrl)
            }

            it.images.forEach { image ->
                if (image is ApiEmojiImageOriginal) {
                    image.webpURL?.let { imageUrl ->
                        result.add(imageUrl)
                    }
                    image.url?.let { imageUrl ->
                        result.add(imageUrl)
                    }
                    image.gifURL?.let { imageUrl ->
                        result.add(imageUrl)
                    }
                    image.nonWatermarkedWebpURL?.let { imageUrl ->
                        result.add(imageUrl)
                    }
                }
            }
        }

        return result
    }

    private fun failure(logMsg: String): Result {
        BLog.d("BigmojiModule", "Bigmoji asset download work manager failure: $logMsg")
        return Result.failure()
    }

    private fun retry(logMsg: String): Result {
        BLog.d("BigmojiModule", "Bigmoji asset download work manager retry: $logMsg")
        return Result.retry()
    }

    private suspend fun suspendableWork(): Result {
        BLog.d("BigmojiModule", "Bigmoji asset download work manager doWork called")

        // An uninitialised SDK ends the work as a permanent failure, with no retry and no log
        // line.
        if (!BigmojiSDK.isInit) {
            return Result.failure()
        }

        // Missing catalog data is also a permanent failure, not a retry.
        val apiResponse = BigmojiRepository.getBigmojiData()
            ?: return failure("apiResponse is null")

        val filesToDownload = determineImagesToDownload(apiResponse)

        BLog.d("BigmojiModule", "${filesToDownload.size} assets to be downloaded")

        // Set by any failed download and decides between retry and cleanup. The atomic counters
        // only feed the report log.
        var isFailurePresent = false

        FileUtil.mkdirs(BigmojiAssetPaths.assetsDir)
        val downloaded = AtomicInteger()
        val failure = AtomicInteger()
        val cached = AtomicInteger()

        // coroutineScope returns only after every launched download has finished, so the report,
        // the flow emit and the failure check see the final counts.
        coroutineScope {
            filesToDownload.forEach { pair ->
                val url = pair.first
                val priority = pair.second
                launch {
                    BLog.d("BigmojiModule", "Downloading/Checking $url")
                    val result = ResourceDownloader.downloadResourcesSuspend(
                        url = url,
                        destDir = BigmojiAssetPaths.assetsDir,
                        priority = priority
                    )
                    // A null file part counts as a failure. A true flag counts as a fresh
                    // download, and anything else as a file that was already present.
                    if (result.first == null) {
                        BLog.d("BigmojiModule", "Failed downloading $url")
                        failure.addAndGet(1)
                        isFailurePresent = true
                    } else if (result.second == true) {
                        downloaded.addAndGet(1)
                    } else {
                        cached.addAndGet(1)
                    }
                }
            }
        }

        BLog.d(
            "BigmojiModule",
            "Download report: total: ${filesToDownload.size}, cached: $cached, downloaded: $downloaded, failure: $failure"
        )
        assetsUpdatedFlow.emit(System.currentTimeMillis())

        // Returning here skips cleanup, so a pass with any failure deletes no local files.
        if (isFailurePresent) {
            return if (runAttemptCount >= MAX_RETRY_COUNT) {
                failure("max run attempt count")
            } else {
                retry("some failure found")
            }
        }
        // listFiles returns null when the directory cannot be listed, and an empty array then
        // means nothing is deleted.
        val localFiles = File(BigmojiAssetPaths.assetsDir).listFiles() ?: emptyArray()

        val applicableAssets = getAllApplicableAssets(apiResponse)

        val applicableFiles = mutableSetOf<String>()
        // Local files are matched to the catalog only by the file name taken from each URL, so two
        // URLs with the same name share one local file.
        applicableAssets.forEach {
            applicableFiles.add(it.getFileNameFromUrl())
        }

        val filesToDelete = mutableListOf<String>()

        localFiles.forEach {
            if (it.name !in applicableFiles) {
                filesToDelete.add(it.absolutePath)
            }
        }

        BLog.d("BigmojiModule", "Files to delete: $filesToDelete")

        // Deletion runs on the IO dispatcher, and the job reports success only after it has
        // finished.
        withContext(Dispatchers.IO) {
            filesToDelete.forEach {
                FileUtil.delete(it)
            }
        }

        BLog.d("BigmojiModule", "Bigmoji asset download work manager doWork success")
        return Result.success()
    }

    override fun doWork(): Result {
        // The work runs to completion on this worker thread, and its outcome is returned as the
        // result of this method.
        return runBlocking {
            suspendableWork()
        }
    }
}

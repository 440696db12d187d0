/*
 * Schedules and runs background downloads of the asset files that make up a named config. Each
 * file is stored under configs/<configKey>/<index> in the SDK's non-boot-aware root.
 * downloadConfig first prunes index folders beyond the new asset count, then enqueues one unique,
 * network-constrained WorkManager request per URL, which runs doWork in the given worker class.
 * doWork downloads into a shared tmp folder and only after success replaces its index folder, then
 * calls the onDownloadSuccess hook. getConfigs reads back one file path per stored index folder.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.cache.cache
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Open so a subclass can be passed as the worker class to downloadConfig and can override
 * onDownloadSuccess; params is kept to read the input keys written by downloadConfig.
 */
open class ConfigResourceDownloader(
    appContext: Context,
    val params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {
        private const val INPUT_CONFIG_KEY = "input_config_key"
        private const val INPUT_URL = "input_url"
        private const val INPUT_INDEX = "input_index"
        private const val INPUT_PRIORITY = "input_priority"
        /**
         * Retry limit that failure() compares against runAttemptCount.
         */
        private const val MAX_RETRY = 3
        private const val TAG = "ResourceDownloadWorker"

        suspend fun downloadConfig(
            worker: Class<out ListenableWorker>,
            configKey: String,
            assetsToDownload: List<String>,
            priority: Int = 1
        ) =
            withContext(Dispatchers.Default) {
                /*
                * Clean up config
                * */
                val validAssets = assetsToDownload
                    .filterNot { it.isEmpty() || it.isBlank() }

                // Blank URLs are filtered out before indexing, so indices stay contiguous and
                // match the folder names. With folders 0 to 4 stored and three new URLs, folders 3
                // and 4 are deleted here, while the new work replaces folders 0 to 2.
                deleteExtraConfigs(configKey, validAssets.size)

                /*
                * Download and store config
                * */
                validAssets.forEachIndexed { index, url ->
                    val urlWorker = OneTimeWorkRequest.Builder(worker)
                        .setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            5, TimeUnit.MINUTES
                        )
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .setInputData(
                            Data.Builder()
                                .putString(INPUT_URL, url)
                                .putString(INPUT_CONFIG_KEY, configKey)
                                .putInt(INPUT_INDEX, index)
                                .putInt(INPUT_PRIORITY, priority)
                                .build()
                        ).build()
                    // The unique name configKey plus index with REPLACE replaces any pending work
                    // for the same slot. If workManager is null, the whole block returns, so no
                    // later URL is enqueued either.
                    BobbleCoreSDK.workManager?.enqueueUniqueWork(
                        configKey + index,
                        ExistingWorkPolicy.REPLACE,
                        urlWorker
                    ) ?: return@withContext
                }
            }

        private suspend fun deleteExtraConfigs(configKey: String, totalAssetCount: Int) =
            withContext(Dispatchers.IO) {
                val configDir = FileUtil.join(BobbleCoreSDK.rootDirNonBootAware, "configs", configKey)
                if (!FileUtil.exists(configDir)) return@withContext
                // Only entries whose name parses as an integer can be deleted; any other name is
                // kept. listFiles returns null on an I/O error, hence the safe call below.
                val unusedConfigs = File(configDir).listFiles { file ->
                    file.name.toIntOrNull()?.let { fileIndex ->
                        fileIndex >= totalAssetCount
                    } ?: false
                }
                unusedConfigs?.forEach {
                    FileUtil.delete(it)
                }
            }

        /**
         * Returns the first child of each entry in configs/<configKey>, in the order listFiles
         * gives, which is not sorted by index. Plain files and empty folders yield null and are
         * dropped, and a missing folder gives an empty list.
         */
        suspend fun getConfigs(configKey: String): List<String> = withContext(Dispatchers.IO) {
            val configDir = FileUtil.join(BobbleCoreSDK.rootDirNonBootAware, "configs", configKey)
            if (!FileUtil.exists(configDir)) return@withContext emptyList()
            File(configDir).listFiles()
                ?.filter { it.exists() }
                ?.map { it.listFiles()?.getOrNull(0)?.absolutePath }
                ?.filterNotNull()
                ?: emptyList()
        }
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // A missing key or URL returns Result.failure directly, which ends the work without
            // retry, unlike the failure() helper used after a download attempt.
            val configKey = this@ConfigResourceDownloader.params.inputData.getString(INPUT_CONFIG_KEY)
                ?: return@withContext Result.failure()
            val url = this@ConfigResourceDownloader.params.inputData.getString(INPUT_URL)?.trim()
                ?: return@withContext Result.failure()
            // The literal text null is rejected too, and all these cases fail without retry.
            if (url.isEmpty() || url.isBlank() || url == "null") return@withContext Result.failure()
            val priority = this@ConfigResourceDownloader.params.inputData.getInt(INPUT_PRIORITY, 1)
            // -1 marks a missing index, yet it is still used as the folder name below.
            val assetIndex = this@ConfigResourceDownloader.params.inputData.getInt(INPUT_INDEX, -1)
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(TAG, "Downloading url: $url for configKey: $configKey[$assetIndex]", null)
                )
            }

            val configFolder = FileUtil.join(BobbleCoreSDK.rootDirNonBootAware, "configs")
            val configKeyFolder = FileUtil.join(configFolder, configKey, assetIndex)
            val fileName = cache { process(url) }

            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            // Without an extension from the URL no target name can be built, so the work fails
            // without retry.
            if (extension.isNullOrEmpty()) return@withContext Result.failure()
            // If this exact path already exists, the file for this slot is already stored, and
            // success is returned without downloading.
            val expectedFilePath = FileUtil.join(configKeyFolder, "$fileName.$extension")
            if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log(TAG, "Expected file path: $expectedFilePath", null))

            /*
            * Check if file already exists, if so return success
            * */
            if (FileUtil.exists(expectedFilePath)) {
                if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log(TAG, "File already present, returning", null))
                return@withContext success()
            }
            /*
            * Delete the config key folder and just keep the latest one, if the download succeeds
            * */
            val tmpDownloadFolder = FileUtil.createDirAndGetPath(configFolder, "tmp")
            // Downloading into tmp first keeps the previous file in the index folder intact until
            // a new one is available.
            if (LogKeeper.enabled) LogKeeper.addLog(
                LogKeeper.Log(TAG, "File not found, downloading at $tmpDownloadFolder", null)
            )

            //Downloading asset
            val downloadedPath = ResourceDownloader.downloadResourcesSuspend(
                url = url,
                destDir = tmpDownloadFolder!!,
                priority = priority
            ).first
            // A null path is a retryable failure through failure().
            if (downloadedPath == null) {
                if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log(TAG, "$url download failed", null))
                return@withContext failure()
            }

            if (LogKeeper.enabled) LogKeeper.addLog(
                LogKeeper.Log(
                    TAG,
                    "$url download succeeded, deleting old folder: $configKeyFolder",
                    null
                )
            )

            //Delete config key folder
            FileUtil.delete(configKeyFolder)
            // The folder is emptied and recreated so that it holds only the new file, which
            // getConfigs relies on when it reads the first child.
            if (!FileUtil.mkdirs(configKeyFolder)) return@withContext failure()

            if (LogKeeper.enabled) LogKeeper.addLog(
                LogKeeper.Log(
                    TAG,
                    "Moving $downloadedPath to $expectedFilePath",
                    null
                )
            )

            // A failed move goes through failure() and may retry; onDownloadSuccess runs only once
            // the file is at its final path.
            if (!FileUtil.rename(downloadedPath, expectedFilePath)) return@withContext failure()
            onDownloadSuccess(configKey, assetIndex, expectedFilePath!!)
            success()
        }
    }

    /**
     * Hook for subclasses, called after each completed download with the final path; the default
     * does nothing, and it is not called when the file already existed.
     */
    open suspend fun onDownloadSuccess(configKey: String, index: Int, filePath: String) {}

    fun failure(): Result {
        // runAttemptCount starts at 0, so attempts 0 to 3 return retry and attempt 4 returns
        // failure. That gives at most five runs, spaced by the exponential backoff that starts at
        // five minutes.
        return if (runAttemptCount > MAX_RETRY) Result.failure()
        else Result.retry()
    }

    fun success(): Result {
        return Result.success()
    }
}

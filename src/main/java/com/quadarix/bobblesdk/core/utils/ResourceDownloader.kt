/*
 * Downloads remote or bundled-asset resources into a local directory, then extracts `.zip` and
 * `.tar.xz` archives or renames plain files into place, and manages a size-limited cache of the
 * results. Two entry styles share the same on-disk layout: the blocking `downloadResource` path
 * coordinates through latches in `queue`, and the suspend path coordinates through shared
 * `Deferred` jobs in `jobQueue`. Files are first written under a `.tmp` name and only moved to
 * their final name after success, so a cache check that finds the final path can trust it. Cached
 * files can get a `<path>.0` stamp holding the last access time, and their parent directories are
 * registered under a cache key. `restrictCacheDir` then uses those stamps to delete the oldest
 * files until the group fits a byte limit.
 */
package com.quadarix.bobblesdk.core.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.prefs.ResourcesCacheDatastore
import java.io.FileOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

//helper functions to download
object ResourceDownloader {
    /**
     * Maps each URL being fetched by the blocking API to a latch that every waiting caller awaits;
     * the entry exists only while that download is running.
     */
    internal val queue = ConcurrentHashMap<String, CountDownLatch>()
    /**
     * Maps each URL being fetched by the suspend API to its running job, so concurrent callers
     * share one download; it is separate from `queue`, so the two APIs do not deduplicate against
     * each other.
     */
    internal val jobQueue = ConcurrentHashMap<String, Deferred<BobbleResult<String>>>()

    fun downloadResource(
        url: String, destDir: String, async: Boolean = false, timeoutInMillis: Long = -1,
        checkCache: Boolean = false, forceCache: Boolean = false
    ): String? {
        if (checkCache || forceCache) {
            val filePath = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url)).removeSuffix(".zip")
            if (FileUtil.exists(filePath)) return filePath
        }
        val newLatch = CountDownLatch(1)
        // `putIfAbsent` returns the latch already stored or null, so identity with `newLatch`
        // means this caller inserted it and must start the download, while later callers for the
        // same URL only wait on the shared latch.
        val latch = queue.putIfAbsent(url, newLatch) ?: newLatch
        if (latch === newLatch) {
            io.reactivex.Completable.fromAction {
                downloadResourceInternal(
                    url, destDir
                )
            }
                .doOnComplete { queue.remove(url)?.countDown() }
                .doOnError { queue.remove(url)?.countDown() }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe()
        }
        // When `async` is true, or when `forceCache` is true without a cached file, the download
        // may be started in the background and null is returned without waiting.
        if (!async) {
            if (!forceCache) {
                if (!async) {
                    try {
                        if (timeoutInMillis == -1L) {
                            latch.await()
                        } else {
                            // A timed-out wait returns false but is not treated as failure; the
                            // file check below decides the result.
                            latch.await(timeoutInMillis, TimeUnit.MILLISECONDS)
                        }
                    } catch (e: InterruptedException) {
                        BLog.printStackTrace(e)
                    }
                    // The outcome is read from disk rather than from the download: for a name like
                    // `pack.zip` in `/d`, the extracted directory `/d/pack` is the path that is
                    // checked.
                    val fileName = FileUtil.getFileNameFromUrl(url) ?: return null
                    val filePath = FileUtil.join(destDir, fileName).removeSuffix(".zip")
                    if (FileUtil.exists(filePath)) return filePath
                }
            }
        }
        return null
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal suspend fun downloadResourceInternalSuspendWithResult(
        url: String,
        destDir: String,
        priority: Int,
        timeoutInMillis: Long = -1,
        downloadInParts: Boolean = false,
        checksum: String? = null
    ): BobbleResult<String> = withContext(BobbleDispatcher.download) {
        // Asset URLs are copied out of the app's bundled assets, with no network check and no
        // `.tmp` step.
        if (url.startsWith("file:///android_asset/")) {
            val path = url.removePrefix("file:///android_asset/")
            val fileNameFromUrl = FileUtil.getFileNameFromUrl(url)
            val filePath = FileUtil.join(destDir, fileNameFromUrl)
            return@withContext runCatching {
                val assetManager = BobbleCoreSDK.applicationContext.assets
                assetManager.open(path).use { input ->
                    FileOutputStream(filePath).use { output ->
                        if (FileUtil.copy(input, output)) {
                            BobbleResult.success(filePath)
                        } else {
                            BobbleResult.failure<String>("Unable To Copy Asset")
                        }
                    }
                }
            }.onFailure { throwable ->
                return@withContext BobbleResult.failure<String>(Exception(throwable.message))
            }.getOrNull() ?: BobbleResult.failure<String>("Illegal State for Copying Asset")
        }
        if (!NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext)) {
            return@withContext BobbleResult.failure<String>("Internet Not Connected")
        }

        val fileNameFromUrl = FileUtil.getFileNameFromUrl(url)
            ?: return@withContext BobbleResult.failure<String>("Unable to Get Name From Url")
        // Downloading to `<name>.tmp` keeps a partial file from ever appearing at the final name
        // that cache lookups test.
        val fileName = fileNameFromUrl + ".tmp"

        // `getOrThrow` turns a failed result from either download helper into an exception, so one
        // `onFailure` handles both paths by logging and returning failure.
        runCatching {
            if (downloadInParts) {
                downloadInParts(url, destDir, fileName, priority, timeoutInMillis).getOrThrow()
            } else {
                download(url, destDir, fileName, priority, timeoutInMillis = timeoutInMillis).getOrThrow()
            }
        }.onFailure { throwable ->
            BLog.w("ResourceDownloader", "Failed to download: $url", throwable)
            return@withContext BobbleResult.failure<String>(throwable)
        }

        // Checksum validation of the downloaded file, before it is extracted or renamed.
        if (checksum != null) {
            val downloadPath = FileUtil.join(destDir, fileName)
            // On a mismatch the method returns before extraction or renaming, so the final path is
            // never created.
            if (!checksumMatched(downloadPath, checksum))
                return@withContext BobbleResult.failure<String>("Checksum failed")
        }

        when {
            // Example: `pack.zip` is downloaded as `pack.zip.tmp`, unzipped into the `pack.tmp`
            // directory, and that directory is renamed to `pack`, which becomes the success path.
            fileNameFromUrl.endsWith(".zip") -> {
                val zipPath = FileUtil.join(destDir, fileName)
                val fileGroup = FileUtil.join(destDir, fileNameFromUrl.removeSuffix(".zip") + ".tmp")
                if (ZipUtil.unzip(zipPath, fileGroup)) {
                    FileUtil.rename(fileGroup, fileGroup.removeSuffix(".tmp"))
                    return@withContext BobbleResult.success(fileGroup.removeSuffix(".tmp"))
                } else return@withContext BobbleResult.failure<String>("Unable to Unzip")
            }

            // Same scheme for tarballs: `data.tar.xz.tmp` is extracted to `data.tmp`, and that is
            // renamed to `data`.
            fileNameFromUrl.endsWith(".tar.xz") -> {
                val zipPath = FileUtil.join(destDir, fileName)
                val fileGroup =
                    FileUtil.join(destDir, fileNameFromUrl.removeSuffix(".tar.xz") + ".tmp")
                if (unXzipAndTar(zipPath, fileGroup)) {
                    FileUtil.rename(fileGroup, fileGroup.removeSuffix(".tmp"))
                    return@withContext BobbleResult.success(fileGroup.removeSuffix(".tmp"))
                } else return@withContext BobbleResult.failure<String>("Unable to Unzip")
            }

            else -> {
                // Non-archives are renamed in place, for example from `icon.png.tmp` to
                // `icon.png`.
                val bobbleResourcePath = FileUtil.join(destDir, fileName)
                val resourcePath = FileUtil.join(destDir, fileNameFromUrl)
                FileUtil.rename(bobbleResourcePath, resourcePath)
                return@withContext BobbleResult.success(resourcePath)
            }
        }
    }

    /**
     * One stamped cache file: its path without `.0` and the time in milliseconds read from the
     * stamp. `restrictCacheDir` sorts these to choose what to evict.
     */
    data class CacheEntry(
        val filePath: String,
        val lastAccessedTime: Long
    )

    /**
     * `isFromInternet` is true only when this call waited for a download job; cache hits keep the
     * default false.
     */
    class DownloadResult(
        val path: String,
        val isFromInternet: Boolean = false
    )

    /**
     * A single point, suspended download and get. If the file already exists in the cache its path
     * is returned, else the resource is downloaded and its path returned; any error is returned
     * as a failed [BobbleResult].
     */
    suspend fun downloadResourceSuspendAndGetResult(
        url: String,
        destDir: String,
        timeoutInMillis: Long = -1,
        checkCache: Boolean = true,
        cacheKey: String? = null, // as long as there is no key, there is no need for lastAccessedTime
        forceCache: Boolean = false,
        priority: Int = 1,
        downloadInParts: Boolean = false,
        checksum: String? = null
    ): BobbleResult<DownloadResult> = withContext(BobbleDispatcher.download) {
        /**
         * A blank or whitespace-only URL fails before any cache or network work.
         */
        if (url.trim().isEmpty()) return@withContext BobbleResult.failure<DownloadResult>("Empty File URL")

        if (checkCache || forceCache) {
            // Both archive suffixes are stripped because archives are stored as their extracted
            // directory.
            val filePath = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url))
                .removeSuffix(".zip").removeSuffix(".tar.xz")
            if (filePath.exists) {
                // A cache hit refreshes the access stamp, so files still in use sort late when
                // `restrictCacheDir` evicts.
                cacheKey?.let { createLastAccessedTimeFile(it, filePath) }
                return@withContext BobbleResult.success(DownloadResult(filePath))
            }
        }
        if (!destDir.exists) {
            destDir.createAndGetDirectory()
        }

        // gives a kind of deduplication of the job here
        val job = synchronized(jobQueue) {
            jobQueue[url] ?: lifetimeCoroutineScope.async {
                //Download the item and get the result
                downloadResourceInternalSuspendWithResult(
                    url,
                    destDir,
                    priority,
                    timeoutInMillis,
                    downloadInParts,
                    checksum
                )
                    .also {
                        // remove it when finished, irrespective of status
                        synchronized(jobQueue) { jobQueue.remove(url) }
                    }
            }.also { jobQueue[url] = it }
        }
        /**
         * With `forceCache` and no cached file, the download is started or joined but not awaited.
         * The caller gets a failure now, and a later cache check can find the finished file.
         */
        if (forceCache) {
            return@withContext BobbleResult.failure("Cache Not Available")
        }
        /**
         * `-1` waits without limit. Otherwise `withTimeoutOrNull` yields null on timeout, which
         * becomes a failure, while the shared job itself keeps running.
         */
        val result = when (timeoutInMillis) {
            -1L -> job.await()
            else -> {
                withTimeoutOrNull(timeoutInMillis) { job.await() }
            }
        } ?: BobbleResult.failure(IllegalStateException("Timed out waiting for download"))

        if (!result.isSuccess) return@withContext BobbleResult.failure<DownloadResult>((result.value as BobbleResult.Failure).exception)

        val fileName = FileUtil.getFileNameFromUrl(url)
            ?: return@withContext BobbleResult.failure("Unable to Parse FileName $url")
        /**
         * Success is confirmed by the final path existing on disk, using the same suffix stripping
         * as the cache check.
         */
        val filePath = FileUtil.join(destDir, fileName)
            .removeSuffix(".zip").removeSuffix(".tar.xz")
        if (!filePath.exists) return@withContext BobbleResult.failure("File does not exist $fileName")

        cacheKey?.let { createLastAccessedTimeFile(it, filePath) }

        return@withContext BobbleResult.success(DownloadResult(filePath, true))
    }

    /**
     * Same as [downloadResourceSuspendAndGetResult], returning the file path (or `null` on error)
     * paired with whether the file was downloaded from the internet.
     */
    suspend fun downloadResourcesSuspend(
        url: String,
        destDir: String,
        timeoutInMillis: Long = -1,
        checkCache: Boolean = true,
        cacheKey: String? = null, // as long as there is no key, there is no need for lastAccessedTime
        forceCache: Boolean = false,
        priority: Int = 1,
        downloadInParts: Boolean = false,
        checksum: String? = null
    ): Pair<String?, Boolean?> = withContext(BobbleDispatcher.download) {
        return@withContext downloadResourceSuspendAndGetResult(
            url,
            destDir,
            timeoutInMillis,
            checkCache,
            cacheKey,
            forceCache,
            priority,
            downloadInParts,
            checksum,
        ).let {
            // Any failure gives a null path with `false`, not null, as the second value.
            it.getOrNull()?.path to (it.getOrNull()?.isFromInternet ?: false)
        }
    }

    /**
     * Runs in the application scope and returns the `Job`, so a caller can join it to know when
     * the key's directory map has been cleared.
     */
    fun resetCacheDirMap(key: String): Job {
        return BobbleCoreSDK.applicationScope.launch {
            ResourcesCacheDatastore.clearCachePathMap(key)
        }
    }

    /**
     * Writes the last accessed time next to the file and registers its parent directory
     * in the cache group of the given key
     */
    internal suspend fun createLastAccessedTimeFile(cacheKey: String, path: String) {
        // For `/d/pack` the stamp is `/d/pack.0`, holding milliseconds as decimal text that
        // `restrictCacheDir` parses with `toLongOrNull`.
        val filePathToCreate = "$path.0"
        // The containing directory, not the file, is registered, because `restrictCacheDir` lists
        // each registered directory to find `.0` stamps.
        FileUtil.getParent(path)?.let { registerForClearance(cacheKey, it) }
        FileUtil.create(filePathToCreate)
        FileUtil.write(filePathToCreate, System.currentTimeMillis().toString())
    }

    private suspend fun registerForClearance(cacheKey: String, parent: String) {
        ResourcesCacheDatastore.addPathToCacheGroup(cacheKey, parent)
    }

    /**
     * Blocking counterpart used by `downloadResource`. It returns the final path or null, does no
     * checksum check, and handles only `.zip` archives.
     */
    private fun downloadResourceInternal(url: String, destDir: String): String? {
        if (url.startsWith("file:///android_asset/")) {
            val path = url.removePrefix("file:///android_asset/")
            val fileName = FileUtil.getFileNameFromUrl(url)
            val filePath = FileUtil.join(destDir, fileName)
            return try {
                val assetManager = BobbleCoreSDK.applicationContext.assets
                assetManager.open(path).use { inputStream ->
                    FileOutputStream(filePath).use { outputStream ->
                        if (FileUtil.copy(inputStream, outputStream)) filePath else null
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
                null
            }
        }
        if (!NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext)) {
            return null
        }
        val fileNameFromUrl = FileUtil.getFileNameFromUrl(url) ?: return null

        val fileName = "$fileNameFromUrl.tmp"
        val request =
            com.androidnetworking.AndroidNetworking.download(
                url,
                destDir,
                fileName
            )
                .doNotCacheResponse().build()
        val response = try {
            // `executeForDownload` runs synchronously on the calling IO thread, and any thrown
            // exception is treated like an unsuccessful response.
            request.executeForDownload()
        } catch (e: Exception) {
            null
        }
        if (response != null && response.isSuccess()) {
            return when {
                // The suffix test here is made on the URL rather than on the parsed file name.
                url.endsWith(".zip") -> {
                    val zipPath = FileUtil.join(destDir, fileName)
                    val fileGroup =
                        FileUtil.join(
                            destDir,
                            fileNameFromUrl.removeSuffix(".zip") + ".tmp"
                        )
                    if (ZipUtil.unzip(zipPath, fileGroup)) {
                        FileUtil.rename(fileGroup, fileGroup.removeSuffix(".tmp"))
                        fileGroup.removeSuffix(".tmp")
                    } else null
                }
                else -> {
                    val bobbleResourcePath = FileUtil.join(destDir, fileName)
                    val resourcePath = FileUtil.join(destDir, fileNameFromUrl)
                    FileUtil.rename(bobbleResourcePath, resourcePath)
                    resourcePath
                }
            }
        }
        // Reached for a null or unsuccessful response; the exception is logged, not thrown, so the
        // latch still completes normally.
        BLog.printStackTrace(Exception("Failed to download resource: $url"))
        return null
    }

    internal fun checksumMatched(filePath: String, expectedChecksum: String): Boolean {
        // Plain string equality, so `expectedChecksum` must use the same case and format as
        // `FileUtil.fileMD5` output.
        return FileUtil.fileMD5(filePath) == expectedChecksum
    }

    /**
     * this will clear cache files
     */
    suspend fun restrictCacheDir(key: String, sizeInBytes: Long): Job {
        return lifetimeCoroutineScope.launch {
            // Because this runs inside `launch`, the exception does not reach the caller; the
            // scope's handler logs it and the returned `Job` ends exceptionally.
            if (sizeInBytes <= 0) throw IllegalArgumentException("Size must be greater than 0")

            val allPaths = ResourcesCacheDatastore.getCachePathMap(key)

            val cacheEntryList = mutableListOf<CacheEntry>()
            var totalFileSize = 0L

            BLog.d("restrictCacheDir", "$key: $sizeInBytes: allPaths: $allPaths")

            // The limit is tested against the summed `FileUtil.size` of every registered
            // directory.
            allPaths.forEach { path ->
                totalFileSize += FileUtil.size(path)
            }

            BLog.d("restrictCacheDir", "$key: totalFileSize: $totalFileSize")

            // Under the limit nothing is scanned. At exactly the limit the scan runs, but the loop
            // below deletes nothing, because it requires strictly more.
            if (totalFileSize < sizeInBytes) return@launch

            allPaths.forEach { path ->
                File(path).listFiles()?.forEach { file ->
                    if (file.name.endsWith(".0")) {
                        // Stamps that cannot be read or parsed as a number are skipped, so their
                        // files are never evicted here.
                        FileUtil.readFile(file.absolutePath)?.toLongOrNull()?.let {
                            cacheEntryList.add(
                                CacheEntry(
                                    file.absolutePath.removeSuffix(".0"),
                                    it
                                )
                            )
                        }
                    }
                }
            }
            if (cacheEntryList.count() > 1) {
                // Oldest stamp first; the loop below deletes from the front of this order.
                cacheEntryList.sortBy { it.lastAccessedTime }
            }

            // Example: limit 100 and total 150, with the oldest entries sized 30 then 40. After
            // the first deletion the total is 120, still over, so the second goes and the total
            // becomes 80, which stops the loop.
            while (totalFileSize > sizeInBytes && cacheEntryList.isNotEmpty()) {
                cacheEntryList.firstOrNull()?.let {
                    val originalFilePath = it.filePath
                    val lastAccessTimeFilePath = it.filePath + ".0"
                    cacheEntryList.removeAt(0)
                    // Size is measured before deletion and subtracted even if the delete fails, so
                    // the loop always ends.
                    val size = FileUtil.size(originalFilePath)
                    totalFileSize -= size
                    if (!FileUtil.delete(originalFilePath))
                        Result.failure<Unit>(Exception("$key: Unable to delete $originalFilePath"))
                    if (!FileUtil.delete(lastAccessTimeFilePath))
                        Result.failure<Unit>(Exception("$key: Unable to delete $lastAccessTimeFilePath"))
                } ?: break
            }
            BLog.d("restrictCacheDir", "$key: totalFileSize after cleaning: $totalFileSize")
        }
    }

    /**
     * Registers a file that reached the cache without going through a download, stamping it only
     * if it has no stamp yet, so an existing access time is not overwritten.
     */
    suspend fun scanNewFile(filePath: String, cacheKey: String) {
        withContext(Dispatchers.IO) {
            val lastAccessFilePath = "$filePath.0"
            if (FileUtil.exists(filePath) && !FileUtil.exists(lastAccessFilePath)) {
                createLastAccessedTimeFile(cacheKey, filePath)
            }
        }
    }

    /**
     * `SupervisorJob` keeps one failed download or cleanup from cancelling the others in this
     * scope, and the handler logs exceptions thrown out of `launch` blocks.
     */
    internal val lifetimeCoroutineScope = CoroutineScope(SupervisorJob() + BobbleDispatcher.download + CoroutineExceptionHandler { _, e -> BLog.printStackTrace(e) })
}

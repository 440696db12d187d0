/*
 * Downloads content assets into local cache directories and keeps the shared download caches
 * within byte limits. Accessory front images and wig files go under "resources/accessories" and
 * "resources/wigs" in the SDK cache directory. Raw resource archives go under "resources/raw" in
 * the calling module's cache directory. Every download passes through ResourceDownloader under a
 * cache key. The path lookups later find a downloaded asset by file name in the same directories
 * the downloads wrote to, and trimResourceCache applies the stored limits, or the defaults here,
 * to the default and font cache keys.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ContentResourceDownloader {
    const val CACHE_KEY = "default_content_resource"
    const val FONT_CACHE_KEY = "font_content_resource"

    /**
     * 150 * 1024 * 1024 = 157,286,400 bytes, used when no raw resource cache size has been stored.
     */
    private const val DEFAULT_CONTENT_RESOURCE_CACHE_RESTRICTION = 150 * 1024 * 1024L

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the fallback limit for the font cache key.
     */
    private const val DEFAULT_FONT_CONTENT_RESOURCE_CACHE_RESTRICTION = 20 * 1024 * 1024L

    private suspend fun evaluateCacheSize(): Long {
        // A stored value wins; the constant applies only when the datastore returns null.
        return ContentCoreDatastore.rawResourcesCacheSizeBytes.getOnce()
            ?: DEFAULT_CONTENT_RESOURCE_CACHE_RESTRICTION
    }

    private suspend fun evaluateFontCacheSize(): Long {
        return ContentCoreDatastore.fontsCacheSizeBytes.getOnce()
            ?: DEFAULT_FONT_CONTENT_RESOURCE_CACHE_RESTRICTION
    }

    private suspend fun getAccessoryAssetDir(): String {
        // Downloads and getAccessoryAssetPath both build their paths from this directory, so the
        // path parts must stay the same for lookups to find downloaded files.
        return withContext(Dispatchers.IO) {
            FileUtil.createDirAndGetPath(
                ContentCoreSDK.cacheDir,
                "resources",
                "accessories"
            )
        }
    }

    private suspend fun getWigAssetDir(): String {
        return withContext(Dispatchers.IO) {
            FileUtil.createDirAndGetPath(
                ContentCoreSDK.cacheDir,
                "resources",
                "wigs"
            )
        }
    }

    internal suspend fun downloadAccessoryResources(accessories: List<Accessory>) {
        coroutineScope {
            // Holds the launched Jobs so they can be joined after the loop. It is typed as Any, so
            // each entry is cast back to Job when joined.
            val requestSet = Collections.synchronizedList(ArrayList<Any>())

            for (accessory in accessories) {
                val assetDir = getAccessoryAssetDir()

                // Accessories with no images or no front URL are skipped without error. Only the
                // front image is downloaded.
                accessory.images?.front?.let { frontUrl ->
                    if (frontUrl.trim().isEmpty()) {
                        // A blank URL such as "  " throws out of coroutineScope, so accessories
                        // later in the list are not downloaded and the caller receives the
                        // exception.
                        throw Exception("Empty URL for accessory ID $accessory")
                    }

                    // The download is launched inside withContext, which waits for it before returning the job
                    val request1 = withContext(Dispatchers.IO) {
                        launch {
                            ResourceDownloader.downloadResourcesSuspend(
                                url = frontUrl,
                                destDir = assetDir,
                                cacheKey = CACHE_KEY
                            )
                        }
                    }
                    requestSet.add(request1)
                }

            }
            for (request in requestSet) {
                (request as Job).join()
            }
        }
    }

    /**
     * Returns a Pair of the downloaded path and the second value from ResourceDownloader. It
     * throws when the content has no raw resources URL or the download yields no path.
     */
    suspend fun downloadRawResources(
        content: BobbleContent,
        module: BobbleModule,
        forceCache: Boolean = false,
        cacheKey: String = CACHE_KEY
    ) = withContext(Dispatchers.IO) {
        val rawResourcesUrl = content.rawResourcesUrl
            ?: throw Exception("rawResources for $content empty")

        // Raw archives land in the module's cache directory, not the SDK directory used for wigs
        // and accessories.
        val destPath = FileUtil.createDirAndGetPath(
            module.cacheDir,
            "resources", "raw"
        )

        val result = ResourceDownloader.downloadResourcesSuspend(
            rawResourcesUrl,
            destPath, cacheKey = cacheKey, forceCache = forceCache
        )
        val resultPath = result.first
            ?: throw Exception("Failed to download raw resources zip for ${content.rawResourcesUrl}")

        resultPath to result.second
    }

    internal suspend fun downloadWigResources(wig: Wig) {
        coroutineScope {
            // A wig with no ID or no info list returns silently, with no download and no error.
            val wigId = wig.id ?: return@coroutineScope
            val assetDir = getWigAssetDir()
            val wigInfoList = wig.info ?: return@coroutineScope

            val requestSet = Collections.synchronizedList(ArrayList<Any>())

            wigInfoList.forEach { wigInfoItem ->
                wigInfoItem.url?.let { url ->
                    if (url.trim().isNotEmpty()) {
                        // Each URL gets its own coroutine on the IO dispatcher, so a wig's files
                        // download concurrently.
                        val request1 = launch(Dispatchers.IO) {
                            ResourceDownloader.downloadResourcesSuspend(
                                url = url, destDir = assetDir,
                                cacheKey = CACHE_KEY
                            )
                        }

                        requestSet.add(request1)
                    } else {
                        // Only blank URLs throw; a null URL is skipped. The exception fails the
                        // coroutineScope, which cancels the downloads already launched for this
                        // wig.
                        throw Exception("URL empty for WIG with $wigId ")
                    }
                }
            }

            // Waits for every file, so the function returns only when all of the wig's downloads
            // have finished or one has failed.
            requestSet.forEach {
                (it as Job).join()
            }
        }

    }

    internal suspend fun getAccessoryAssetPath(assetName: String): String? {
        return withContext(Dispatchers.IO) {
            // Null means no file with this name exists in the accessory directory yet.
            val filePath = FileUtil.join(getAccessoryAssetDir(), assetName)
            if (!FileUtil.exists(filePath)) {
                null
            } else filePath
        }
    }

    internal suspend fun getWigAssetPath(assetName: String): String? {
        return withContext(Dispatchers.IO) {
            val filePath = FileUtil.join(getWigAssetDir(), assetName)
            if (!FileUtil.exists(filePath)) {
                null
            } else filePath
        }
    }

    suspend fun trimResourceCache() {
        // Two separate limits apply: the default key gets the stored raw resource size, and the
        // font key gets the stored font size.
        val cacheRestrictionSize = evaluateCacheSize()
        ResourceDownloader.restrictCacheDir(
            CACHE_KEY, cacheRestrictionSize
        )

        val fontCacheSize = evaluateFontCacheSize()
        ResourceDownloader.restrictCacheDir(
            FONT_CACHE_KEY, fontCacheSize
        )

    }

    /**
     * Follows the same steps as the content overload but takes the URL directly. A null URL throws
     * before any directory is created.
     */
    suspend fun downloadRawResources(
        customUrl: String?,
        module: BobbleModule,
        forceCache: Boolean = false,
        cacheKey: String = CACHE_KEY
    ) = withContext(Dispatchers.IO) {
        val rawResourcesUrl = customUrl
            ?: throw Exception("rawResources for $customUrl empty")

        val destPath = FileUtil.createDirAndGetPath(
            module.cacheDir, "resources", "raw"
        )

        val result = ResourceDownloader.downloadResourcesSuspend(
            rawResourcesUrl,
            destPath, cacheKey = cacheKey, forceCache = forceCache
        )
        val resultPath = result.first
            ?: throw Exception("Failed to download raw resources zip for $customUrl")

        resultPath to result.second
    }

}

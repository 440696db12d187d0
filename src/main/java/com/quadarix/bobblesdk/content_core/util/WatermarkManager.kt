package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object WatermarkManager {

    /**
     * Directory creation runs on Dispatchers.IO, not on the caller's context.
     */
    private suspend fun getWatermarkDir(): String = withContext(Dispatchers.IO) {
        FileUtil.createDirAndGetPath(ContentCoreSDK.cacheDir, "resources", "watermark")
    }

   /**
    * Returns the downloader's Pair (path, downloaded) unchanged and passes forceCache through as given.
    */
   suspend fun getWatermark(url: String, forceCache: Boolean): Pair<String?, Boolean?> {
        val watermarkPath = getWatermarkDir()
        return ResourceDownloader.downloadResourcesSuspend(
            url = url,
            destDir = watermarkPath,
            forceCache = forceCache
        )
    }

    /**
     * Shares the directory with getWatermark, always passes forceCache = true, and
     * discards the result.
     */
    suspend fun preloadWatermark(url: String) {
        val watermarkPath = getWatermarkDir()
        ResourceDownloader.downloadResourcesSuspend(
            url = url,
            destDir = watermarkPath,
            forceCache = true
        )
    }

}

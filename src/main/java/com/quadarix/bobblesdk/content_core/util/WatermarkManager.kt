package com.quadarix.bobblesdk.content_core.util

import bq.w0_2
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import kotlinx.coroutines.withContext

internal object WatermarkManager {

    /**
     * Directory creation runs on the context from w0_2.b(), not on the caller's context.
     */
    private suspend fun getWatermarkDir(): String = withContext(w0_2.b()) {
        FileUtil.createDirAndGetPath(ContentCoreSDK.cacheDir, "resources", "watermark")
    }

   /**
    * Returns the downloader's Pair unchanged and passes forceCache through as given.
    */
   suspend fun getWatermark(url: String, forceCache: Boolean): Pair<*, *> {
        val watermarkPath = getWatermarkDir()
        return ResourceDownloader.downloadResourcesSuspend(
            url = url,
            destinationDirPath = watermarkPath,
            policy = "default_content_resource",
            forceCache = forceCache
        )
    }

    /**
     * Shares the directory and policy with getWatermark, always passes forceCache = true, and
     * discards the result.
     */
    suspend fun preloadWatermark(url: String) {
        val watermarkPath = getWatermarkDir()
        ResourceDownloader.downloadResourcesSuspend(
            url = url,
            destinationDirPath = watermarkPath,
            policy = "default_content_resource",
            forceCache = true
        )
    }

}

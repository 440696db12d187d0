/*
 * Resolves a font URL to an Android Typeface by trying a bundled asset, then a cached file in the
 * SDK's resources/font directory, then a download into that same directory. Lookups use only the
 * text after the last slash, so URLs ending in the same file name share one cached file. A
 * typeface that fails to load is logged and the next source is tried, ending in null.
 */
package com.quadarix.bobblesdk.content_core.util

import android.graphics.Typeface
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ContentFontManager : FontManager {
    // Looks up the font in assets first, then in the local font directory, and downloads it otherwise
    override suspend fun getFontTypeface(
        url: String,
        timeoutInMillis: Long,
        forceCache: Boolean,
        priority: Int,
    ): Typeface? {
        // Runs on the IO dispatcher because the asset reads, file checks and download all block.
        return withContext(Dispatchers.IO) {
            val assetPath = isFontPresentInAssets(url)
            // An empty string means no bundled asset matches this URL's file name.
            if (assetPath.isNotEmpty()) {
                try {
                    return@withContext Typeface.createFromAsset(
                        ContentCoreSDK.applicationContext.getAssets(),
                        assetPath
                    )
                } catch (e: java.lang.Exception) {
                    BLog.printStackTrace(e)
                }
            }
            // Also reached when loading the asset threw.
            if (isFontPresent(url)) {
                try {
                    val file = getLocalFullFontPath(url)
                    return@withContext Typeface.createFromFile(file?.absolutePath)
                } catch (exception: java.lang.Exception) {
                    BLog.printStackTrace(exception)
                }
            }
            // The download is written into getFontDirPath(), so a later call for the same URL is
            // served by isFontPresent; a null path means no file was obtained.
            var path = downloadFont(url, timeoutInMillis, forceCache, priority)
            if (path == null) {
                return@withContext null
            } else {
                try {
                    return@withContext Typeface.createFromFile(path)
                } catch (exception: java.lang.Exception) {
                    BLog.printStackTrace(exception)
                }
            }
            // Reached only when the downloaded file could not be turned into a typeface.
            return@withContext null
        }
    }

    /**
     * Unlike getFontTypeface, a failure to load this asset is not caught here.
     */
    override fun getDefaultTypeface(): Typeface {
        return Typeface.createFromAsset(
            ContentCoreSDK.applicationContext.assets,
            "fonts/obelix.ttf",
        )
    }

    /**
     * Never downloads, so false means getFontTypeface would have to fetch the font.
     */
    override fun exists(url: String): Boolean {
        val assetPath = isFontPresentInAssets(url)
        val fileExists = if (assetPath.isEmpty()) isFontPresent(url) else true
        return fileExists
    }

    private suspend fun downloadFont(
        url: String,
        timeoutInMillis: Long,
        forceCache: Boolean,
        priority: Int,
    ): String? {
        val result = ResourceDownloader.downloadResourcesSuspend(
            url,
            getFontDirPath(),
            timeoutInMillis,
            forceCache = forceCache,
            priority = priority
        )
        // Only the first element of the pair is used, as the file path.
        return result.first
    }

    private fun getFontDirPath(): String {
        return FileUtil.createDirAndGetPath(
            ContentCoreSDK.rootDir,
            "resources",
            "font"
        )
    }

    private fun isFontPresent(url: String): Boolean {
        val array = url.split("/")
        if (array.size < 0) return false
        // For example, "x/fonts/a.ttf" gives "a.ttf".
        val fileName = array[array.size - 1]
        val fontPath = FileUtil.join(getFontDirPath(), fileName)
        val file = File(fontPath)
        return file.exists()
    }

    private fun getLocalFullFontPath(url: String): File? {
        val array = url.split("/")
        if (array.size < 0) return null
        val fileName = array[array.size - 1]
        val fontPath = FileUtil.join(getFontDirPath(), fileName)
        return File(fontPath)
    }

    /**
     * Returns an asset path, not a flag: only a last segment of exactly obelix.ttf maps to the
     * default font asset, and any other name gives an empty string.
     */
    private fun isFontPresentInAssets(url: String): String {
        val array = url.split("/")
        if (array.size < 0) return ""
        val fileName = array[array.size - 1]
        val valueToReturn = if ("obelix.ttf" == fileName) {
            "fonts/obelix.ttf"
        } else {
            ""
        }
        return valueToReturn;
    }
}

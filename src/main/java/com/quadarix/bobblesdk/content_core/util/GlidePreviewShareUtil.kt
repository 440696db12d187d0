/*
 * Turns an image URL into a path that can be shared. The image is first placed in the share
 * directory under a name taken from the URL, then matched against the MIME types the receiver
 * accepts. shareFilePathFromImageUrl runs these two steps in that order and reports failure as a
 * BobbleResult instead of throwing. GIFs become WebP when direct sharing is on and WebP stickers
 * are accepted, and otherwise pass only if image/gif is; other files go to StaticContentFileUtil
 * for a URI.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.createAndGetDirectory
import com.quadarix.bobblesdk.core.utils.downloadImageAsFileSync
import com.quadarix.bobblesdk.core.utils.exists
import com.quadarix.bobblesdk.core.utils.extension
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import com.quadarix.bobblesdk.core.utils.joinPath
import com.quadarix.bobblesdk.core.utils.retrieveImageFromGlideCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the copied file's path, or null when it could not be copied.
 */
private suspend fun copyImageToShareDirectory(imageUrl: String, shareDirectory: String) = withContext(Dispatchers.IO) {
    val rootDirPath = shareDirectory.createAndGetDirectory()
    val filePathToGet = rootDirPath.joinPath(imageUrl.getFileNameFromUrl())
    // An existing file at this path is reused without downloading, so URLs giving the same file
    // name share one copy.
    if (filePathToGet.exists) {
        filePathToGet
    } else {
        // Download the image (or take it from the Glide cache when forced) and copy it into the share directory
        val forceCache = false
        val isDownloaded = withContext(Dispatchers.IO) {
            // Any exception from download or copy becomes false, so the caller gets null rather
            // than an error.
            runCatching {
                val context = BobbleCoreSDK.applicationContext
                val imagePath = if (forceCache) {
                    context.retrieveImageFromGlideCache(imageUrl)?.absolutePath
                } else {
                    context.downloadImageAsFileSync(imageUrl).absolutePath
                }
                if (imagePath == null) {
                    false
                } else {
                    // The copy's own result becomes isDownloaded, so a failed copy also yields
                    // null.
                    FileUtil.copy(imagePath, rootDirPath.joinPath(imageUrl.getFileNameFromUrl()))
                }
            }.getOrDefault(false)
        }
        if (isDownloaded) {
            filePathToGet
        } else {
            null
        }
    }
}

private suspend fun getShareableFilePath(
    supportedMimeTypes: List<String>,
    outputPath: String,
    originalFilePath: String,
    directShareEnabled: Boolean,
    gifWebpExportSettings: GifWebpExportSettings,
): BobbleResult<String> {
    // For example, a .gif with ["image/webp.wasticker", "image/gif"] is converted first and falls
    // back to the GIF only if conversion fails.
    if (directShareEnabled && supportedMimeTypes.contains("image/webp.wasticker") && originalFilePath.extension == "gif") {
        val webpFileResult = convertGifToWebP(originalFilePath, gifWebRenderingSettings = gifWebpExportSettings)
        return if (webpFileResult.isSuccess) {
            webpFileResult
        } else {
            // Try exporting GIF when failed to convert webp
            if (supportedMimeTypes.contains("image/gif")) {
                BobbleResult.success(originalFilePath)
            } else {
                BobbleResult.failure(Exception("Content Not Supported"))
            }
        }
    }
    // Reached by GIFs outside the sticker path; with the default empty type list a GIF fails here
    // with GifNotSupportedException.
    if (originalFilePath.extension == "gif") {
        return if (supportedMimeTypes.contains("image/gif")) {
            BobbleResult.success(originalFilePath)
        } else {
            BobbleResult.failure(GifNotSupportedException())
        }
    }
    return if (!directShareEnabled) {
        // With direct sharing off, the sticker type is removed from a copy, leaving the caller's
        // list unchanged.
        val entry = supportedMimeTypes.toMutableList()
        entry.remove("image/webp.wasticker")
        BobbleResult.success(StaticContentFileUtil.getShareableUri(outputPath, originalFilePath, entry).first
            ?: return BobbleResult.failure(Exception("Unable to get Uri")))
    } else {
        BobbleResult.success(StaticContentFileUtil.getShareableUri(outputPath, originalFilePath, supportedMimeTypes).first
            ?: return BobbleResult.failure(Exception("Unable to get Uri")))
    }
}

internal suspend fun shareFilePathFromImageUrl(
    shareDirectory: String,
    imageUrl: String,
    supportedMimeTypes: List<String> = emptyList(),
    directShareEnabled: Boolean = true,
    gifWebpExportSettings: GifWebpExportSettings = GifWebpExportSettings(),
): BobbleResult<String> {
    // Fails early, naming the URL, when the image could not be placed in the share directory.
    val tempFilePath = copyImageToShareDirectory(imageUrl, shareDirectory) ?: return BobbleResult.failure(Exception("File Path Null For Image Url $imageUrl"))
    return getShareableFilePath(
        supportedMimeTypes = supportedMimeTypes,
        outputPath = shareDirectory,
        originalFilePath = tempFilePath,
        directShareEnabled = directShareEnabled,
        gifWebpExportSettings = gifWebpExportSettings,
    )
}

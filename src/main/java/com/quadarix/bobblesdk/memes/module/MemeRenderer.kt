/*
 * Renders meme previews into pooled image views and turns a meme into a shareable file. render
 * takes a view from the pool, loads the preview URL in a coroutine and, for MemeContent, logs a
 * view event on impression. export reuses or downloads the image into the meme share directory and
 * may apply the stored corner watermark. It then picks a GIF, converted WebP or static output from
 * the target's MIME types, wraps it in a FileProvider URI, stores a recent-meme row and logs a
 * share. start loads settings and watermark details, and until it runs export uses default
 * settings and no watermark.
 */
package com.quadarix.bobblesdk.memes.module

import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.GifWebpExportSettings
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_core.util.StaticContentFileUtil
import com.quadarix.bobblesdk.content_core.util.convertGifToWebP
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
import com.quadarix.bobblesdk.memes.constants.MemeConstants
import com.quadarix.bobblesdk.memes.datastore.MemeDataStore
import com.quadarix.bobblesdk.memes.event.MemeEventInfo
import com.quadarix.bobblesdk.memes.event.logShare
import com.quadarix.bobblesdk.memes.event.logView
import com.quadarix.bobblesdk.memes.model.RecentMemeModel
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB
import com.quadarix.bobblesdk.memes.sdk.MemeSDK
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * memeDB is used only by export, to record each shared meme in the recent-memes table.
 */
internal class MemeRenderer(
    private val memeDB: BobbleMemeDB,
) : ContentRenderingContext() {

    /**
     * render takes views from this pool, onViewRecycled returns them, and clearViewPool empties
     * it.
     */
    private val imageViewPool = RecyclableImageView(5)
    /**
     * Holds defaults until start runs, and start replaces it only when the data store returns
     * non-null settings.
     */
    private var settings = BobbleMemeModule.BobbleMemeSettings()
    /**
     * Stays null until start runs, and may stay null afterwards; while null, export never
     * watermarks.
     */
    private var watermarkDetails: WatermarkDetails.CornerAlignedWatermarkDetails? = null

    override fun clearViewPool() {
        imageViewPool.clear()
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView,
    ) {
        val imageView = imageViewPool.inflateView(contentView)
        // The work runs in contextScope and is tied to this image view. startTimestamp is taken
        // before loading, so renderTime spans from launch to the first impression.
        imageView.launch(contextScope) {
            val startTimestamp = System.currentTimeMillis()
            imageView.setImageUrl(
                url = content.previewUrl,
                maintainResolution = false,
                requestOptionBuilder = {
                    it.placeholder(contentView.placeholder)
                },
            )

            // Only MemeContent logs impressions; other content still gets its preview loaded.
            if (content is MemeContent) {
                imageView.setOnImpression {
                    logView(
                        MemeEventInfo(
                            memeId = content.getMeme().externalMemeId,
                            screenName = screenName ?: "unknown",
                            isFromKeyboard = isKeyboardView,
                            packageName = packageName,
                            category = content.contentCoreCategoryId,
                            search = content.getRawCategoryId() != null,
                            searchText = content.getRawCategoryId(),
                            isRecent = content.isRecentCategory(),
                            renderTime = System.currentTimeMillis() - startTimestamp,
                            categoryName = content.categoryName,
                            provider = content.provider,
                            impressionTrackers = content.impressionTrackers,
                            shareTrackers = content.shareTrackers,
                            isFromPrediction = content.isFromPrediction,
                        )
                    )
                }
            }
        }
    }

    /**
     * render and export both depend on previewUrl, so content without one is refused here.
     */
    override fun canRender(content: BobbleContent): Boolean {
        return content is MemeContent
                && content.previewUrl != null
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): Result<BobbleContentOutput> {
        // export fails at once rather than trying an empty download.
        val contentUrl = content.previewUrl
            ?: return Result.failure(Exception("Image Url Unavailable"))
        val filePath = withContext(Dispatchers.IO) {
            val mimeTypes = ArrayList<String>()
            // The list is copied so the removal below never changes the caller's metadata list.
            mimeTypes.addAll(metadata?.supportedMimeTypes ?: emptyList())
            // Dropping the sticker type when direct sharing is off also keeps it out of the list
            // given to StaticContentFileUtil.
            if (!settings.enableDirectSharing) {
                mimeTypes.remove("image/webp.wasticker")
            }
            // A null local path makes the whole block null, which ends in the "File Path Null"
            // failure below.
            val localPath = loadCachedImagePath(contentUrl) ?: return@withContext null
            // A watermark is applied only when the meme enables it and start has loaded watermark
            // details.
            val activeWatermark =
                if ((content as? MemeContent)?.getMeme()?.enableWatermark == true) watermarkDetails else null
            val watermarkedPath = if (activeWatermark != null) {
                // If watermarking fails, export shares the unwatermarked copy rather than failing.
                ContentCoreSDK.watermarkInjectorModule
                    .applyWatermarkToStaticContent(activeWatermark, localPath)
                    .getOrNull() ?: localPath
            } else {
                localPath
            }
            val shareDirectory = MemeSDK.memeShareDirectory.createAndGetDirectory()
            // A failure from buildShareUri becomes null through getOrNull, so it gives the same
            // failure as a missing download.
            buildShareUri(
                mimeTypes,
                shareDirectory,
                watermarkedPath,
                settings.enableDirectSharing,
                settings.webpExportSettings,
            ).getOrNull()
        } ?: return Result.failure(Exception("File Path Null For $contentUrl"))

        // FileProvider throws if the file lies outside the paths configured for this authority, so
        // outputs must stay under the share directory.
        val shareableUri = FileProvider.getUriForFile(
            MemeSDK.applicationContext,
            MemeConstants.getFileProviderAuthority(),
            File(filePath)
        )

        // The MIME type comes from the produced file's extension. It is null when MimeTypeMap
        // does not know the extension.
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(
                filePath.extension
            )

        // coroutineScope waits for the insert to finish before logging. The cast relies on the
        // content being MemeContent, as canRender requires.
        coroutineScope {
            launch {
                memeDB.getRecentMemeDao().insertRecentMeme(
                    RecentMemeModel((content as MemeContent).getMeme()),
                )
            }
        }

        // isDirectShare checks the caller's original MIME types, not the pruned copy, together
        // with the direct-sharing setting.
        if (content is MemeContent) {
            logShare(
                MemeEventInfo(
                    memeId = content.getMeme().externalMemeId,
                    screenName = screenName ?: "unknown",
                    isFromKeyboard = isKeyboardView,
                    packageName = packageName,
                    category = content.contentCoreCategoryId,
                    search = content.getRawCategoryId() != null,
                    searchText = content.getRawCategoryId(),
                    isRecent = content.isRecentCategory(),
                    categoryName = content.categoryName,
                    provider = content.provider,
                    impressionTrackers = content.impressionTrackers,
                    shareTrackers = content.shareTrackers,
                    isFromPrediction = content.isFromPrediction,
                    isDirectShare = settings.enableDirectSharing && metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true,
                )
            )
        }

        // mimeType may be null, as noted above.
        return Result.success(
            BobbleContentOutput(
                sourceContent = content,
                finalContentMetadata = metadata,
                localPath = filePath,
                shareUri = shareableUri,
                mimeType = mimeType
            )
        )
    }

    @Suppress("NestedBlockDepth")
    private suspend fun loadCachedImagePath(contentUrl: String): String? = withContext(Dispatchers.IO) {
        val targetDir = MemeSDK.memeShareDirectory.createAndGetDirectory()
        val targetFile = targetDir.joinPath(contentUrl.getFileNameFromUrl())
        if (targetFile.exists) {
            targetFile
        } else {
            // Glide cache lookup is switched off, so the image is always downloaded
            val fromGlideCache = false
            // runCatching turns any download or copy exception into false, so a failed fetch gives
            // null rather than an exception.
            val fileDownloaded = withContext(Dispatchers.IO) {
                runCatching {
                    val sourcePath = if (fromGlideCache) {
                        BobbleCoreSDK.applicationContext.retrieveImageFromGlideCache(contentUrl)?.absolutePath
                            ?: return@runCatching false
                    } else {
                        BobbleCoreSDK.applicationContext.downloadImageAsFileSync(contentUrl).absolutePath
                    }
                    // The copy's boolean result decides whether the target path is returned.
                    FileUtil.copy(sourcePath, targetDir.joinPath(contentUrl.getFileNameFromUrl()))
                }.getOrDefault(false)
            }
            if (fileDownloaded) {
                targetFile
            } else {
                null
            }
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        imageViewPool.recycle(contentView)
    }

    override suspend fun start() {
        // start must run before export for stored settings and the watermark to take effect.
        MemeDataStore.getSettings().getOnce()?.let {
            settings = it
        }
        watermarkDetails = MemeDataStore.getWatermarkDetails().getOnce()
    }

    /**
     * This returns a file path, not a URI. Example: with direct sharing on, a.gif and target types
     * "image/webp.wasticker" and "image/gif", it tries WebP conversion. If conversion fails, it
     * falls back to a.gif because GIF is accepted. Without the sticker type, a.gif succeeds only
     * when "image/gif" is listed.
     */
    private suspend fun buildShareUri(
        mimeTypes: List<String>,
        outputDir: String,
        filePath: String,
        enableDirectSharing: Boolean,
        gifWebpExportSettings: GifWebpExportSettings,
    ): BobbleResult<String> = if (enableDirectSharing &&
        mimeTypes.contains("image/webp.wasticker") &&
        filePath.extension == "gif"
    ) {
        convertGifToWebP(
            filePath,
            gifWebRenderingSettings = gifWebpExportSettings,
        ).let {
            if (it.isSuccess) {
                it
            } else {
                // A failed conversion is recovered only when the target also accepts plain GIFs.
                if (mimeTypes.contains("image/gif")) BobbleResult.success(filePath) else BobbleResult.failure(Exception("Content Not Supported"))
            }
        }
    } else {
        // A GIF is shared unchanged when "image/gif" is accepted; otherwise
        // GifNotSupportedException lets callers tell this case apart.
        if (filePath.extension == "gif") {
            if (mimeTypes.contains("image/gif")) {
                BobbleResult.success(filePath)
            } else {
                BobbleResult.failure(GifNotSupportedException())
            }
        } else {
            // Non-GIF files go to StaticContentFileUtil, and only the first element of its pair is
            // used.
            val uri = StaticContentFileUtil.getShareableUri(
                outputDir,
                filePath,
                mimeTypes
            ).first
            // A null first element means no usable output was produced for these MIME types.
            if (uri != null) {
                BobbleResult.success(uri)
            } else {
                BobbleResult.failure(Exception("Unable to get Uri"))
            }
        }
    }
}

/*
 * Renders and shares movie GIF content for the content-core SDK. render resolves a preview URL for
 * each supported content kind, loads it into a pooled image view and logs a view event with the
 * elapsed time once the view makes an impression. export follows a longer path: it resolves the
 * share URL, downloads it through Glide and copies it into a sharing directory. It then may
 * watermark a GIF and may convert it to WebP under a timeout, builds a FileProvider URI and checks
 * the host's accepted MIME types. Last, it stores or refreshes the recent entry and logs the
 * share. Watermarking depends on start having loaded movieGifDefaultWatermarkDetails; while that
 * field is null, no watermark is applied.
 */
package com.quadarix.bobblesdk.moviegif

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_core.util.isAnimationSupported
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.extension
import com.quadarix.bobblesdk.moviegif.data.datastore.MovieGifConfig
import com.quadarix.bobblesdk.moviegif.data.dto.RecentMovieGifModel
import com.quadarix.bobblesdk.moviegif.events.MovieGifEvents
import com.quadarix.bobblesdk.moviegif.mapper.MovieGifContent
import com.quadarix.bobblesdk.moviegif.mapper.RecentMovieGifContent
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import com.quadarix.bobblesdk.moviegif.util.MovieGifUrlResolver
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class MovieGifRendering : ContentRenderingContext() {
    override suspend fun start() {
        // export reads this field on each call rather than asking the config again.
        movieGifDefaultWatermarkDetails = MovieGifConfig.getDefaultWatermarkDetails()
    }

    /**
     * render takes views from this pool, onViewRecycled returns them and clearViewPool empties it.
     */
    private val imageViewPool = RecyclableImageView(5)

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView,
    ) {
        val imageView = imageViewPool.inflateView(contentView)
        // The loading work runs in a coroutine started on contextScope, so render itself returns
        // at once.
        imageView.launch(contextScope) {
            // Taken before URL resolution, so the logged viewing time covers resolving, loading
            // and waiting for the impression.
            val startTime = System.currentTimeMillis()
            // Recent items pass "1:1" where fresh items pass their fixed-width ratio.
            // resolveShareUrl yields a pair whose first element is the URL. A null result or an
            // unknown content kind ends the coroutine and leaves the view without an image.
            val previewUrl = when (content) {
                is MovieGifContent -> MovieGifUrlResolver.INSTANCE.resolveShareUrl(
                    content.webpUrl,
                    content.webpSize,
                    content.gifUrl,
                    metadata,
                    content.fixedWidth512AspectRatio,
                    content.aspectRatio,
                )?.first

                is RecentMovieGifContent -> MovieGifUrlResolver.INSTANCE.resolveShareUrl(
                    content.webpUrl,
                    content.webpSize,
                    content.gifUrl,
                    metadata,
                    "1:1",
                    content.aspectRatio,
                )?.first

                else -> null
            } ?: return@launch

            // With a placeholder, full resolution is not kept and the static-content preference
            // comes from metadata. Without one, the URL loads at full resolution.
            if (contentView.placeholder != null) {
                imageView.setImageUrl(previewUrl, maintainResolution = false, preferStaticContent = metadata?.showStaticContent) {
                    it.placeholder(contentView.placeholder)
                }
            } else {
                imageView.setImageUrl(previewUrl, maintainResolution = true)
            }
            imageView.setOnImpression {
                logMovieGifViewed(content, System.currentTimeMillis() - startTime)
            }
        }
    }


    /**
     * Left empty, so play and pause have no effect for this renderer.
     */
    override fun play(contentView: BobbleContentView) {
    }

    override fun pause(contentView: BobbleContentView) {
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Hands the view back to the shared pool so a later render can reuse it.
        imageViewPool.recycle(contentView)
    }

    override fun canRender(content: BobbleContent): Boolean {
        // The else branches in render, export and the loggers are reached only when callers skip
        // this check.
        return content is MovieGifContent || content is RecentMovieGifContent
    }

    override fun clearViewPool() {
        imageViewPool.clear()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): Result<BobbleContentOutput> {
        return try {
            // Fails before any download when metadata says the host cannot take animated content.
            if (!isAnimationSupported(metadata?.supportedMimeTypes)) {
                return Result.failure(GifNotSupportedException())
            }

            val previewUrl = when (content) {
                is MovieGifContent -> MovieGifUrlResolver.INSTANCE.resolveShareUrl(
                    content.webpUrl,
                    content.webpSize,
                    content.gifUrl,
                    metadata,
                    content.fixedWidth512AspectRatio,
                    content.aspectRatio,
                )?.first

                is RecentMovieGifContent -> MovieGifUrlResolver.INSTANCE.resolveShareUrl(
                    content.webpUrl,
                    content.webpSize,
                    content.gifUrl,
                    metadata,
                    "1:1",
                    content.aspectRatio,
                )?.first

                else -> null
            } ?: return Result.failure(Exception("No preview url found"))
            // The extension comes from the URL, not from the downloaded file. For example, a URL
            // ending in ".gif" gives "gif" and the MIME type "image/gif".
            val extension = MimeTypeMap.getFileExtensionFromUrl(previewUrl)
            val originalFile = downloadMovieGif(previewUrl)
            var resultMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            // The block returns the final file path: the copied or watermarked file, or a
            // converted WebP.
            val resultPath = withContext(Dispatchers.IO) {
                // The name joins the downloaded file's base name with the URL extension; a
                // download named x.tmp from a ".gif" URL becomes x.gif in the sharing directory.
                var outPath = FileUtil.join(
                    FileUtil.createDirAndGetPath(MovieGifSDK.rootDir, "sharing"),
                    "${originalFile.nameWithoutExtension}.${extension}"
                )
                // Later steps work on this copy rather than on the file Glide returned.
                FileUtil.copy(originalFile.absolutePath, outPath)
                val watermarkDetails = movieGifDefaultWatermarkDetails
                // Only GIF outputs are watermarked, and only after start has loaded the watermark
                // details.
                if (outPath.extension == "gif" && watermarkDetails != null) {
                    val shouldApplyWatermark = when (content) {
                        is MovieGifContent -> content.movieGifContentData?.enableWatermark == true
                        is RecentMovieGifContent -> content.shouldApplyWatermark
                        else -> false
                    }
                    // A failed watermark result turns into null through getOrNull, and the copied
                    // file without a watermark is kept.
                    if (shouldApplyWatermark) {
                        val watermarkPath = ContentCoreSDK
                            .watermarkInjectorModule
                            .applyWatermarkToAnimatedContent(watermarkDetails, outPath)
                            .getOrNull()
                        watermarkPath?.let { outPath = it }
                    }
                }
                // Conversion needs all of these: direct sharing enabled, conversion enabled, no
                // forced GIF, a host that lists the wasticker type and a source whose MIME type is
                // GIF.
                if (MovieGifConfig.isDirectSharingEnable()) {
                    if (MovieGifConfig.isWebpConversionEnable() && !shouldUseOnlyGif(metadata)) {
                        if (isWebpSupported(metadata?.supportedMimeTypes) && resultMimeType == "image/gif") {
                            val webpConvertStartAt = SystemClock.uptimeMillis()
                            // The conversion runs as a deferred in contextScope, not as a child of
                            // this block. When the timeout elapses, only the wait stops, and the
                            // GIF path is used.
                            val webp = withTimeoutOrNull(MovieGifConfig.getWebpConversionTimeout()) {
                                createWebpFromGifAsync(outPath).await()
                            }
                            if (webp != null) {
                                resultMimeType = "image/webp"
                                // Leaves the block early with the WebP path and skips the GIF
                                // fallback below.
                                return@withContext webp
                            }
                            // Reached only when conversion failed or timed out. Integer division
                            // reports whole seconds, so 1500 ms logs as 1.
                            BLog.d("mTag","Webp convert time: "+(SystemClock.uptimeMillis() - webpConvertStartAt) / 1000+" sec")
                        }
                    }
                }

                outPath
            }

            // The URI uses whichever file won: the WebP, the watermarked GIF or the plain copy.
            val contentUri = FileProvider.getUriForFile(
                MovieGifSDK.applicationContext,
                MovieGifSDK.getFileProviderAuthority(),
                File(resultPath)
            )
            if (resultMimeType == "image/webp") {
                // Conversion only happens when the host lists the wasticker type, so a converted
                // WebP always ends up with this MIME type.
                if (metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true) {
                    resultMimeType = "image/webp.wasticker"
                }
            }

            val isWebpUsed = resultMimeType.equals("image/webp") || resultMimeType.equals("image/webp.wasticker")
             // A null or empty list accepts any type. Otherwise the final type must appear in it
             // exactly; a list holding only "image/png" rejects a GIF result.
             if (metadata?.supportedMimeTypes.isNullOrEmpty().not()) {
                if (!metadata?.supportedMimeTypes!!.contains(resultMimeType)) {
                    return Result.failure(Exception("content format is not supported"))
                }
            }
            // coroutineScope waits for the launched database write. export therefore returns only
            // after the recent entry is saved, and a write error reaches the catch below.
            coroutineScope {
                launch {
                    when (content) {
                        is MovieGifContent -> {
                            storeRecentMovieGif(content)
                        }
                        is RecentMovieGifContent -> updateTimeStamp(content)
                    }
                }
            }
            logMovieGifShared(content, metadata, isWebpUsed)

            Result.success(
                BobbleContentOutput(
                    sourceContent = content,
                    finalContentMetadata = metadata,
                    localPath = resultPath,
                    shareUri = contentUri,
                    mimeType = resultMimeType,
                )
            )

        } catch (e: Exception) {
            // Every exception, including a failed or cancelled download, becomes a failed Result
            // instead of being thrown.
            Result.failure(e)
        }
    }




    /**
     * Filled by start; when it is null, export shares GIFs without a watermark.
     */
    var movieGifDefaultWatermarkDetails: WatermarkDetails.AnimatedWaterMarkDetails? = null
    private val TAG = MovieGifRendering::class.java.simpleName

    /**
     * Glide's downloadOnly delivers a File. A failed or cleared load cancels the continuation with
     * an error, which export's catch turns into a failure.
     */
    private suspend fun downloadMovieGif(url: String): File =
        suspendCancellableCoroutine { cont ->
            val target = object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    cont.resume(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    cont.cancel(Exception("Failed to load"))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    cont.cancel(Exception("Failed to load"))
                }
            }
            Glide.with(MovieGifSDK.applicationContext)
                .downloadOnly()
                .load(url)
                .into(target)

            // Registered after into(), and it also runs when the callbacks above cancel, so the
            // Glide target is cleared in every case except success.
            cont.invokeOnCancellation { Glide.with(MovieGifSDK.applicationContext).clear(target) }
        }



    /**
     * True only when a WebP URL exists, its size is at most the configured maximum and the host
     * takes the wasticker type. For example, a size of 600000 against a maximum of 500000 gives
     * false.
     */
    private suspend fun shouldUseWebp(
        webpUrl: String?,
        webpSize: Int,
        supportedMimeTypes: List<String>?
    ): Boolean {
        if (webpUrl == null) return false

        val maxSize = MovieGifConfig.getMaxWebpSize()
        if (webpSize > maxSize) return false

        return isWebpSupported(supportedMimeTypes)
    }

    fun isWebpSupported(supportedMimeTypes: List<String>?): Boolean {
        // Only the wasticker type counts: a list with just "image/webp" gives false, and so does a
        // null list.
        return supportedMimeTypes?.contains("image/webp.wasticker") ?: false
    }

    suspend fun storeRecentMovieGif(content: MovieGifContent) {
        // Copies the share texts, the keyboard share-text flag and the watermark flag, so a later
        // export of the recent item can decide on its own watermark.
        val data = RecentMovieGifModel(
            content.gifId,
            0,
            content.gifUrl,
            content.aspectRatio,
            content.webpUrl,
            content.webpSize,
            shareTexts = content.movieGifContentData.shareTexts,
            enableShareTextInKeyboard = content.enableShareTextInKeyboard,
            enableWatermark =  content.movieGifContentData.enableWatermark
        )
        MovieGifDatabase.getInstance().getRecentMovieGifDao().insert(data)
    }

    suspend fun updateTimeStamp(content: RecentMovieGifContent) {
        // Sets the stored timestamp to the current time for the shared recent item's gifId.
        MovieGifDatabase.getInstance().getRecentMovieGifDao()
            .updateTimestamp(content.gifId, System.currentTimeMillis())
    }


    private fun logMovieGifShared(
        content: BobbleContent,
        metadata: ContentMetadata?,
        isWebpUsed: Boolean
    ) {
        // Unknown content kinds are logged with the gifId "-1" and the category -1.
        val (gifId, categoryId) = when (content) {
            is MovieGifContent -> content.gifId to content.categoryId
            is RecentMovieGifContent -> content.gifId to content.categoryId
            else -> "-1" to -1
        }
        // directShare reports whether the final file is a WebP, not whether direct sharing was
        // enabled.
        MovieGifEvents.logShared(
            hasSession = isKeyboardView,
            screenName = screenName,
            gifId = gifId,
            trackers = content.shareTrackers,
            categoryId = categoryId,
            directShare = isWebpUsed,
            contentCategoryId = (content.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId,
            recVersion = content.recVersion,
            sharedPackage = packageName,
            isPredicted = content.isFromPrediction
        )
    }

    fun shouldUseOnlyGif(metadata: ContentMetadata?): Boolean {
        // Returns true only when the flag is exactly true. When it does, export skips WebP
        // conversion.
        return metadata?.preferredRenderingAspectRatio == true
    }


    /**
     * Returns null when the native module or its converter is missing or the conversion gives no
     * path. Quality and compression level are read from the config on each call.
     */
    fun createWebpFromGifAsync(path: String) = contextScope.async(Dispatchers.Default) {
        val webpConvertor =
            BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)?.webpConvertor ?: return@async null
        val quality = MovieGifConfig.getWebpQuality()
        val compressionLevel = MovieGifConfig.getWebpCompressionLevel()
        val webpPath = webpConvertor.getWebpFromGif(path, quality, compressionLevel) ?: return@async null
        val sharingDir = FileUtil.createDirAndGetPath(MovieGifSDK.rootDir, "sharing")
        // A timestamp name keeps repeated conversions from overwriting each other in the sharing
        // directory.
        val outputPath = FileUtil.join(sharingDir, "${System.currentTimeMillis()}.webp")

        FileUtil.copy(webpPath, outputPath)
        // Converted files above the configured size limit are not used
        if (FileUtil.size(outputPath) > MovieGifConfig.getMaxWebpSize()) return@async null
        // The deferred's value is the copied file, not the path the converter returned.
        outputPath
    }


    fun logMovieGifViewed(content: BobbleContent, timeTaken: Long) {
        // Uses the same id and category mapping as logMovieGifShared, with "-1" and -1 for unknown
        // kinds.
        val (gifId, categoryId) = when (content) {
            is MovieGifContent -> content.gifId to content.categoryId
            is RecentMovieGifContent -> content.gifId to content.categoryId
            else -> "-1" to -1
        }

        // renderingTime is the elapsed time measured in render, up to the first impression.
        MovieGifEvents.logViewed(
            hasSession = isKeyboardView,
            screenName = screenName,
            gifId = gifId,
            renderingTime = timeTaken,
            trackers = content.shareTrackers,
            categoryId = categoryId,
            contentCategoryId = (content.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId,
            recVersion = content.recVersion,
            isPredicted = content.isFromPrediction,
        )
    }

}

/*
 * Renders Bigmoji content into pooled image views and exports it as a shareable file with a
 * content URI. render shows a placeholder, resolves a source through resolveContentSource, then
 * either generates a bitmap locally or downloads a file, and logs an impression through
 * eventTracker. export resolves the source without preview preferences and sends it to
 * prepareStaticContent, prepareAnimatedContent or createSharableOutput, each of which writes into
 * the cache "sharing" directory. It then wraps that file in a FileProvider URI and logs a share
 * event. The packageName, screenName and isKeyboardView setters push their values into
 * eventTracker, and dispose flushes it.
 */
package com.quadarix.bobblesdk.bigmoji

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.FileProvider
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobblesdk.bigmoji.events.BigmojiEvents
import com.quadarix.bobblesdk.bigmoji.events.BigmojiEvents.BigmojiViewedLogger
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.process.BigmojiGenerator
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.util.BigmojiAssetPaths
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_core.util.StaticContentFileUtil
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.extension
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import com.quadarix.bobblesdk.core.utils.getMimeTypeFromUrl
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class BigmojiRenderingContext : ContentRenderingContext() {

    /**
     * Each assignment is also forwarded to eventTracker, so impressions logged afterwards carry
     * the new value; export reads the stored field directly.
     */
    override var packageName: String? = null
        set(value) {
            field = value
            eventTracker.updatePackageName(value)
        }

    override var screenName: String? = null
        set(value) {
            field = value
            eventTracker.updateScreenName(value)
        }

    /**
     * Forwarded to the tracker as the session-active flag; export also passes this value as
     * sessionId to the share event.
     */
    override var isKeyboardView: Boolean = false
        set(value) {
            field = value
            eventTracker.updateSessionActive(value)
        }

    /**
     * render takes views from this pool, onViewRecycled returns them and clearViewPool empties it.
     */
    private val imageViewPool = RecyclableImageView(5)
    /**
     * Starts with null package, null screen and an inactive session until the overridden setters
     * run.
     */
    private val eventTracker: BigmojiViewedLogger = BigmojiViewedLogger(null, null, false)
    /**
     * Built once on first use by getBackgroundPlaceholderColorList and reused afterwards.
     */
    private var placeholderColors: MutableList<ColorDrawable>? = null
    /**
     * Used only by prepareAnimatedContent, when watermarking GIF exports.
     */
    private val watermarkInjector = ContentCoreSDK.watermarkInjectorModule

    override fun canRender(content: BobbleContent): Boolean {
        return content is BigmojiBobbleContent
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        val imageView = imageViewPool.inflateView(contentView)

        // The loading work runs as a coroutine launched through the image view in contextScope, so
        // download and generation do not block the render call.
        imageView.launch(contextScope) {
            // The placeholder is set before the canRender check, so unsupported content still
            // shows a colour and then stops. A random colour is chosen when the view supplies
            // none; an empty colour array would make random() throw.
            val placeHolder =
                contentView.placeholder ?: getBackgroundPlaceholderColorList(contentView.context).random()
            imageView.setImageDrawable(placeHolder)
            if (!canRender(content))
                return@launch

            content as BigmojiBobbleContent
            val requestAnimated = metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true

            // Holds either a generated Bitmap or a downloaded File; both are passed to
            // setImageUrl.
            val type : Any?
            val (sourceType, url) = resolveContentSource(
                content,
                metadata,
                preview = true
            )
            // resolveContentSource returns "client_static" exactly when its URL is null or empty.
            // For example, content with no URLs gets a locally generated bitmap, with isForExport
            // = false.
            if (url == null || sourceType == "client_static") {
                val bitmap = BigmojiGenerator().generateBigmoji(
                    content.bigmojiContentData,
                    BigmojiGenerator().getWatermark(content),
                    content.bigmojiContentData.watermarkType,
                    isForExport = false
                ).first
                type = bitmap
            } else {
                val (filePath, _) = ResourceDownloader.downloadResourcesSuspend(
                    url, BigmojiAssetPaths.assetsDir
                )
                // If the download gives no path, the coroutine ends and the placeholder stays
                // visible.
                filePath ?: return@launch
                val imageFile = File(filePath)
                type = imageFile
            }

            imageView.setImageUrl(type, false) { it.placeholder(placeHolder) }
            // The format logged is the preview-time source type, which can differ from the type
            // export later resolves for the same content.
            imageView.setOnImpression {
                eventTracker.logPredictedEmoji(
                    emojiId = content.bigmojiContentData.emoji,
                    imageId = content.id,
                    format = sourceType,
                    impressionTrackers = content.impressionTrackers,
                    isPredicted = content.isFromPrediction
                )
            }
        }
    }


    override fun play(contentView: BobbleContentView) {
    }

    override fun pause(contentView: BobbleContentView) {
    }

    override suspend fun start() {
    }

    override fun clearViewPool() {
        imageViewPool.clear()
    }

    /**
     * The base class is disposed first, then any viewed events still held by the tracker are
     * flushed.
     */
    override fun dispose() {
        super.dispose()
        eventTracker.flushInternal()
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        imageViewPool.recycle(contentView)
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        // Work runs on Dispatchers.Default. The cast is inside the try, so non-Bigmoji content
        // becomes a failed Result (ClassCastException) rather than a crash.
        return withContext(Dispatchers.Default) {
            try {
                content as BigmojiBobbleContent
                // With preview = false, preferTransparentPreviewInBigMoji is ignored, and the webp
                // choice follows content.enableWatermark.
                val (sourceType, url) = resolveContentSource(content, metadata, preview = false)

                // Only the two server types with a non-empty URL use downloaded assets;
                // "client_static" always falls to createSharableOutput, which generates the image.
                val output = when {
                    sourceType == "server_static" && !url.isNullOrEmpty() ->
                        prepareStaticContent(url, content, metadata)

                    sourceType == "server_animated" && !url.isNullOrEmpty() ->
                        prepareAnimatedContent(content, url)

                    else -> createSharableOutput(content, metadata)
                }

                val file = File(output.filePath)
                // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
                // outside the roots configured for the authority; the catch below turns that into
                // a failed Result.
                val fileUri = FileProvider.getUriForFile(
                    BigmojiSDK.applicationContext,
                    BigmojiSDK.fileProviderAuthority,
                    file,
                )

                // The share is logged only after the output file and URI both exist, and it
                // reports the watermark label chosen by the preparation step.
                BigmojiEvents.logBigmojiShared(
                    emoji = content.bigmojiContentData.emoji,
                    imageId = content.id,
                    sessionId = isKeyboardView,
                    screenName = screenName,
                    format = sourceType,
                    impressionTrackers = content.shareTrackers,
                    isRecentlyUsed = metadata?.isRecentEmoji,
                    packageName = packageName,
                    watermarkType = output.watermarkType,
                    longPress = metadata?.isBigmojiLongPress,
                    isPredicted = content.isFromPrediction,
                )

                Result.success(
                    BobbleContentOutput(
                        sourceContent = content,
                        finalContentMetadata = metadata,
                        localPath = output.filePath,
                        shareUri = fileUri,
                        mimeType = output.mimeType,
                    )
                )
            } catch (e: Exception) {
                // Every Exception thrown above, including those from the private helpers, is
                // returned here instead of propagating.
                Result.failure(e)
            }
        }
    }

    /**
     * Reads the colour array only on the first call; later calls return the cached list even if
     * given a different context.
     */
    private fun getBackgroundPlaceholderColorList(context: Context): MutableList<ColorDrawable> {
        if (placeholderColors == null) {
            val colors = context.resources.getIntArray(com.quadarix.bobblesdk.core.R.array.bobble_core_placeholder_colors)
            val colorList = colors.mapTo(mutableListOf()) { ColorDrawable(it) }
            placeholderColors = colorList
        }
        return placeholderColors!!
    }



    /**
     * True only when the path is null or ends in "png", metadata asks for a blurred background,
     * and the excluded-emoji list exists and lacks this emoji. A null list gives false. For
     * example, a ".webp" path is never blurred.
     */
    private fun shouldApplyBlur(
        content: BigmojiBobbleContent,
        path: String?,
        metadata: ContentMetadata?
    ): Boolean {
        return ((path?.endsWith("png") == true) || (path == null)) &&
                metadata?.applyBlurredBackground == true &&
                (BigmojiSDK.backgroundExcludedEmojiList
                    ?.contains(content.bigmojiContentData.emoji)?.not() == true)
    }
    /**
     * Bridges a Glide file load into a suspending call. It resumes with the file on success and
     * cancels the continuation on failure or clear. With checkFromCacheOnly = true, Glide only
     * looks in its cache, so a URL it has not cached fails.
     */
    private suspend fun loadImageFile(url : String, checkFromCacheOnly : Boolean): File {
        return suspendCancellableCoroutine { continuation ->
            var request = com.bumptech.glide.Glide.with(BigmojiSDK.applicationContext)
                .asFile()

            if (checkFromCacheOnly) {
                request = request.onlyRetrieveFromCache(true)
            }

            val target = object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    continuation.resume(resource)
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                    continuation.cancel(Exception("Failed to load"))
                }
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    continuation.cancel(Exception("Failed to load"))
                }
            }
            request.load(url).into(target)
            // Also runs when the callbacks above cancel the continuation, so the Glide target is
            // cleared on failure as well as on caller cancellation.
            continuation.invokeOnCancellation {
                com.bumptech.glide.Glide.with(BigmojiSDK.applicationContext).clear(target)
            }
        }
    }

    // Returns the source type ("client_static", "server_static" or "server_animated") and the URL to load.
    private fun resolveContentSource(
        content: BigmojiBobbleContent,
        metadata: ContentMetadata?,
        preview : Boolean
    ): Pair<String, String?> {
        val bigmoji = content.bigmojiContentData
        // Animated output is requested when any supported MIME type contains the WhatsApp sticker
        // webp type.
        val requestAnimated = metadata?.supportedMimeTypes?.any {
            it.contains("image/webp.wasticker")
        } == true
        val preferTransparentPreview = preview && metadata?.preferTransparentPreviewInBigMoji == true
        // Example: a preview with preferTransparentPreview, showStaticContent false and both webp
        // URLs picks nonWatermarkedWebpURL. An export with enableWatermark picks webpURL. When
        // neither animated nor transparent applies and showStaticContent is false, gifURL ?: url
        // is used.
        val rawUrl = when {
            requestAnimated || preferTransparentPreview -> {
                // Even when static content is requested, a missing static url falls back to
                // webpURL and then gifURL.
                if (metadata?.showStaticContent == true) {
                    bigmoji.url ?: bigmoji.webpURL ?: bigmoji.gifURL
                } else when {
                    preview -> {
                        bigmoji.nonWatermarkedWebpURL ?: bigmoji.webpURL
                    }
                    content.enableWatermark -> {
                        bigmoji.webpURL ?: bigmoji.nonWatermarkedWebpURL
                    }
                    else -> {
                        bigmoji.nonWatermarkedWebpURL ?: bigmoji.webpURL
                    }
                } ?: (bigmoji.gifURL ?: bigmoji.url)
            }
            metadata?.showStaticContent == true -> bigmoji.url
            else -> bigmoji.gifURL ?: bigmoji.url
        }

        // The type comes from comparing the chosen URL with the known URLs in this order. If url
        // happens to equal webpURL or gifURL, the result is "server_animated".
        val type = when {
            // An empty string is treated like null, so the image is generated on the device.
            rawUrl.isNullOrEmpty() -> "client_static"
            rawUrl == bigmoji.webpURL -> "server_animated"
            rawUrl == bigmoji.nonWatermarkedWebpURL -> "server_animated"
            rawUrl == bigmoji.gifURL -> "server_animated"
            else -> "server_static"
        }

        return type to rawUrl
    }

    /**
     * Generates the image with export settings; blur is decided with a null path, so only the
     * metadata flag and exclusion list matter. The second element of the generator's pair becomes
     * the watermark label.
     */
    private suspend fun createSharableOutput(
        content: BigmojiBobbleContent,
        metadata: ContentMetadata?
    ): BigmojiOutput = withContext(Dispatchers.Default) {
        val bigmojiGenerator = BigmojiGenerator()
        val bigmoji = bigmojiGenerator.generateBigmoji(
            content.bigmojiContentData,
            bigmojiGenerator.getWatermark(content),
            content.bigmojiContentData.watermarkType,
            isForExport = true,
            canApplyBackground = shouldApplyBlur(content, null, metadata)
        )
        val sharingDir = FileUtil.createDirAndGetPath(BigmojiSDK.cacheDir, "sharing")
        // A null sharing directory makes `!!` throw, and a null bitmap throws explicitly; export
        // turns both into a failed Result.
        val (shareablePath, mimeType) = BigmojiGenerator().getShareableUri(
            sharingDir!!,
            bigmoji.first ?: throw Exception("cannot create unicode bigmoji"),
            metadata?.supportedMimeTypes ?: listOf())

        if (shareablePath == null)
            throw Exception("Cannot convert emoji")
        BigmojiOutput(
            filePath = shareablePath,
            mimeType = mimeType,
            watermarkType = bigmoji.second
        )
    }

    /**
     * Copies the animated file into the sharing directory under the file name taken from the URL.
     * If ResourceDownloader gives no path, the file is fetched through Glide with network allowed.
     */
    private suspend fun prepareAnimatedContent(
        content: BigmojiBobbleContent,
        url: String
    ): BigmojiOutput = withContext(Dispatchers.Default) {
        val (filePath, _) = ResourceDownloader.downloadResourcesSuspend(
            url, BigmojiAssetPaths.assetsDir
        )
        val sharingDir = FileUtil.createDirAndGetPath(BigmojiSDK.cacheDir, "sharing")
        val fileNameFromUrl = url.getFileNameFromUrl()
        val path = filePath ?: loadImageFile(url, false).absolutePath
        val destinationFilePath = FileUtil.join(sharingDir, fileNameFromUrl)
        FileUtil.copy(path, destinationFilePath)
        // Only GIF URLs are watermarked. If there is no default watermark config, the plain GIF
        // copy is returned with a null watermark label.
        if (content.enableWatermark && url.extension == "gif") {
            val defaultWatermarkDetails = BigmojiGenerator().getDefaultWatermarkForAnimatedContent()
                ?: return@withContext BigmojiOutput(
                    filePath = destinationFilePath!!,
                    mimeType = "image/gif",
                    watermarkType = null
                )
            val watermarkUrl = watermarkInjector.applyWatermarkToAnimatedContent(
                watermarkDetails = defaultWatermarkDetails,
                inputFilePath = destinationFilePath!!,
            )
            // If watermarking fails (getOrNull is null), control falls through to the
            // unwatermarked copy below, labelled "server_animated".
            watermarkUrl.getOrNull()?.let { path ->
                val newMimeType = path.getMimeTypeFromUrl()
                return@withContext BigmojiOutput(
                    filePath = path,
                    mimeType = newMimeType ?: "image/webp.wasticker",
                    watermarkType = "default-config"
                )
            }
        }
        // MIME type follows the URL extension: "x.gif" gives "image/gif", anything else gives
        // "image/webp.wasticker".
        BigmojiOutput(
            filePath = destinationFilePath!!,
            mimeType = if (url.extension == "gif") "image/gif" else "image/webp.wasticker",
            watermarkType = "server_animated"
        )
    }

    /**
     * Falls back to Glide's cache only (checkFromCacheOnly = true) when the download gives no
     * path, so an uncached URL ends in failure.
     */
    private suspend fun prepareStaticContent(
        url: String,
        content: BigmojiBobbleContent,
        metadata: ContentMetadata?
    ): BigmojiOutput = withContext(Dispatchers.Default) {
        val (filePath, _) = ResourceDownloader.downloadResourcesSuspend(
            url, BigmojiAssetPaths.assetsDir
        )
        val sharingDir = FileUtil.createDirAndGetPath(BigmojiSDK.cacheDir, "sharing")
        val path = filePath ?: loadImageFile(url, true).absolutePath
        val mimeTypes = metadata?.supportedMimeTypes ?: emptyList()
        // Checks the flag on bigmojiContentData, not content.enableWatermark; a null value counts
        // as false.
        if (content.bigmojiContentData.enableWatermark == true) {
            // BitmapFactory returns null for an unreadable file, so the `!!` below throws and
            // export reports failure.
            var bitmap = BitmapFactory.decodeFile(path)
            if (shouldApplyBlur(content, path, metadata)) {
                val result =
                    com.quadarix.bobblesdk.core.utils.BitmapUtils.applyBackgroundTransformation(
                        bitmap!!
                    )
                // The decoded original is recycled and replaced by the transformed bitmap before
                // the watermark is applied.
                bitmap.recycle()
                bitmap = result
            }
            val bigmojiGenerator = BigmojiGenerator()
            val (bigmojiBitmap, watermarkName) = bigmojiGenerator.applyWatermark(
                bitmap!!, BigmojiGenerator().getWatermark(content), content.bigmojiContentData.watermarkType

            )
            val (shareablePath, shareableMimeType) =
                BigmojiGenerator().getShareableUri(sharingDir!!, bigmojiBitmap, mimeTypes)
            // The watermarked bitmap is no longer needed once getShareableUri has written it out.
            if (!bigmojiBitmap.isRecycled) {
                bigmojiBitmap.recycle()
            }
            if (shareablePath != null) {
                BigmojiOutput(
                    filePath = shareablePath,
                    mimeType = shareableMimeType,
                    watermarkType = watermarkName
                )
            } else {
                throw Exception("Some unknown error occurred")
            }
        } else {
            // A blurred static image without a watermark is written through the generator and
            // returned with a null watermark label; a null path throws.
            if (shouldApplyBlur(content, path, metadata)) {
                val bitmap = BitmapFactory.decodeFile(path)
                val blurredBitmap = BitmapUtils.applyBackgroundTransformation(bitmap!!)
                bitmap.recycle()
                val (shareablePath, shareableMimeType) =
                    BigmojiGenerator().getShareableUri(sharingDir!!, blurredBitmap, mimeTypes)
                if (shareablePath == null) {
                    throw Exception("Some unknown error occurred")
                }
                return@withContext BigmojiOutput(
                    filePath = shareablePath,
                    mimeType = shareableMimeType,
                    watermarkType = null
                )
            }
            if (shouldApplyBlur(content, path, metadata)) {
                val bitmap = BitmapFactory.decodeFile(path)
                if (bitmap != null) {
                    val blurredBitmap =
                        if (shouldApplyBlur(content, path, metadata)) {
                            BitmapUtils.applyBackgroundTransformation(bitmap)
                        } else {
                            bitmap
                        }
                    val (shareablePath, shareableMimeType) =
                        BigmojiGenerator().getShareableUri(sharingDir!!, blurredBitmap, mimeTypes)
                    if (shareablePath != null) {
                        return@withContext BigmojiOutput(
                            filePath = shareablePath,
                            mimeType = shareableMimeType,
                            watermarkType = null
                        )
                    } else {
                        throw Exception("Some unknown error occurred")
                    }
                }
            }
            // Without blur, the downloaded file is converted or copied by StaticContentFileUtil
            // for the supported MIME types.
            val (shareablePath, shareableMimeType) =
                StaticContentFileUtil.getShareableUri(sharingDir!!, path, mimeTypes)
            if (shareablePath != null) {
                BigmojiOutput(
                    filePath = shareablePath,
                    mimeType = shareableMimeType,
                    watermarkType = null
                )
            } else {
                throw Exception("Some unknown error occurred")
            }
        }
    }

    /**
     * Result of each preparation step. watermarkType is reported in the share event and is null
     * when no watermark was applied.
     */
    data class BigmojiOutput(
        val filePath: String,
        val mimeType: String,
        val watermarkType: String?,
    )

}

/*
 * Renders animated stickers into pooled image views and exports them as shareable files. Two
 * content kinds are handled: AnimatedStickerContent carries an API sticker with several
 * fixed-width resources, and AnimatedStickerContent2 carries URLs directly. Both render and export
 * prefer a WebP URL when the host's metadata lists "image/webp.wasticker", and otherwise use a GIF
 * or preview URL. Export downloads through Glide, copies the file into a "sharing" directory,
 * wraps it in a FileProvider URI, logs a share event and, for the first kind, saves a recent
 * sticker. Nothing renders until start has set the enabled flag.
 */
package com.quadarix.bobblesdk.animated_stickers

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.animated_stickers.data.model.api.FixedWidthResource
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerModel
import com.quadarix.bobblesdk.animated_stickers.events.GifSharingEvents
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent2
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.animation_processor.AnimationProcessorModule
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_core.views.GlideImageView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * A content renderer that the shared content framework calls through the ContentRenderingContext
 * overrides.
 */
internal class AnimatedStickerRenderingContext : ContentRenderingContext() {

    /**
     * Stays false until start runs, so canRender refuses every content before that.
     */
    private var enabled = false

    /**
     * Keeps up to four image views for reuse. onViewRecycled returns views to the pool and
     * clearViewPool empties it.
     */
    private val viewPool: RecyclableImageView =
        RecyclableImageView(
            poolSize = 4,
        )

    /**
     * Forwards each new value to the event tracker as its session id, so later impression events
     * carry it.
     */
    override var isKeyboardView: Boolean = false
        set(value) {
            eventTracker.setSessionId(value)
            field = value
        }

    /**
     * Mirrors the screen name into the event tracker. Export also reads it directly and falls back
     * to "unknown" when it is null.
     */
    override var screenName: String? = null
        set(value) {
            eventTracker.setScreenName(value)
            field = value
        }

    /**
     * The host package is sent to the tracker here and is also passed as the shared package on
     * share events.
     */
    override var packageName: String? = null
        set(value) {
            eventTracker.setPackageName(value)
            field = value
        }

    /**
     * The properties above are still at their defaults here, so the tracker starts with null
     * names and false. The setters push later values to it.
     */
    private val eventTracker = GifSharingEvents.GifViewEvents(
        screenName = screenName,
        packageName = packageName,
        sessionId = isKeyboardView,
    )

    /**
     * Accepts only the two animated sticker types, and only after start has enabled this renderer.
     */
    override fun canRender(content: BobbleContent): Boolean {
        return enabled && (content is AnimatedStickerContent || content is AnimatedStickerContent2)
    }

    override fun clearViewPool() {
        viewPool.clear()
    }

    /**
     * Flushes any impression events the tracker has buffered once the base class has finished
     * disposing.
     */
    override fun dispose() {
        super.dispose()
        eventTracker.flushInternal()
    }

    /**
     * Returns a failure result rather than throwing. The try block catches download, copy and URI
     * errors, as well as a missing preview URL.
     */
    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): kotlin.Result<BobbleContentOutput> {
        return coroutineScope {
            try {
                val startTime = SystemClock.elapsedRealtime()
                val videoPreviewUrl = when (content) {
                    is AnimatedStickerContent -> {
                        val apiSticker = content.getApiSticker()
                        // The host signals WhatsApp-style WebP sticker support by listing this
                        // custom MIME type.
                        val isWebPSupported = metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true
                        var url: String? = null
                        if (isWebPSupported) {
                            // A missing WebP resource becomes an empty string, so the check below
                            // falls back to the GIF resource in that case too.
                            url = selectWebpResource(apiSticker)?.webp?.url ?: ""
                        }
                        if (url.isNullOrEmpty()) {
                            url = selectGifResource(apiSticker)?.gif?.url ?: ""
                        }
                        url
                    }

                    is AnimatedStickerContent2 -> {
                        // For this content type, WebP is used only when getWebpUrl returns
                        // non-null; otherwise the preview URL is used.
                        val isWebPSupported = metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true
                        (if (isWebPSupported) {
                            content.getWebpUrl()
                        } else {
                            null
                        }) ?: content.previewUrl
                    }

                    else -> null
                }
                // Covers content of neither type as well as stickers whose chosen resources have
                // no URL.
                if (videoPreviewUrl.isNullOrEmpty()) {
                    return@coroutineScope Result.failure(Exception("No preview url found"))
                }
                // The extension is taken from the URL, so it decides both the MIME type and the
                // extension of the copied file.
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(videoPreviewUrl)
                var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                // Plain "image/webp" is upgraded to the sticker variant only when the host accepts
                // it. A GIF URL stays "image/gif".
                if (mimeType == "image/webp") {
                    if (metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true) {
                        mimeType = "image/webp.wasticker"
                    }
                }
                // True only for the upgraded sticker MIME type; it is reported as directShare in
                // the share events.
                val isWebp = mimeType!!.contains("image/webp.wasticker")
                // Suspends until Glide has the file, or throws when the load fails or is cleared.
                val file = downloadGif(videoPreviewUrl)
                val uri = withContext(Dispatchers.IO) {
                    // The copy runs on the IO dispatcher. The name combines the downloaded file's
                    // base name with the URL's extension; for example, a download named "x.tmp"
                    // from a URL ending ".gif" becomes "x.gif".
                    val filePath = FileUtil.join(
                        FileUtil.createDirAndGetPath(
                            AnimatedStickersSDK.rootDir,
                            "sharing"
                        ), "${file.nameWithoutExtension}.${fileExtension}"
                    )
                    FileUtil.copy(file.absolutePath, filePath)
                    filePath
                }
                // Turns the copied file into a content URI under the SDK's provider authority so
                // that other apps can read it.
                val fileUri = FileProvider.getUriForFile(
                    AnimatedStickersSDK.applicationContext,
                    AnimatedStickersSDK.fileProviderAuthority,
                    uri.let { File(it) })

                // The measured rendering time covers URL selection, the download, the copy and URI
                // creation.
                val endTime = SystemClock.elapsedRealtime()

                // Recent-sticker content is logged through a separate event that carries no pack
                // and no watermark fields.
                when (content) {
                    is AnimatedStickerContent -> {
                        GifSharingEvents.logGifShared(
                            sticker = content,
                            pack = null,
                            sharedAs = metadata?.shareAs,
                            directShare = isWebp,
                            renderingTime = endTime - startTime,
                            sharedPackage = packageName,
                            sessionId = isKeyboardView,
                            screenName = screenName ?: "unknown",
                            isRecent = false,
                            watermarkType = null,
                        )
                    }

                    is AnimatedStickerContent2 -> {
                        GifSharingEvents.logRecentGifShared(
                            sticker = content,
                            sharedAs = metadata?.shareAs,
                            sharedPackage = packageName,
                            directShare = isWebp,
                            renderingTime = endTime - startTime,
                            sessionId = isKeyboardView,
                            screenName = screenName ?: "unknown",
                        )
                    }
                }

                // Launched inside coroutineScope, so export does not return until this save has
                // completed. Only API stickers are saved as recent.
                launch {
                    if (content is AnimatedStickerContent) {
                        insertRecentSticker(content)
                    }
                }

                // The result carries the local copy's path and its share URI. Its MIME type is the
                // one after any WebP sticker upgrade.
                return@coroutineScope Result.success(
                    BobbleContentOutput(
                        sourceContent = content,
                        finalContentMetadata = metadata,
                        localPath = uri,
                        shareUri = fileUri,
                        mimeType = mimeType
                    )
                )
            } catch (e: Exception) {
                // Exceptions thrown inside the try block reach the caller as a failed Result.
                Result.failure(e)
            }
        }
    }

    /**
     * Returns the view to the pool so that a later render can inflate it again.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycle(contentView)
    }

    override fun pause(contentView: BobbleContentView) {
        // Do nothing
    }

    override fun play(contentView: BobbleContentView) {
        // Do nothing
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Takes a view from the pool, or creates one, inside the given container.
        val view = viewPool.inflateView(contentView)
        // Work is tied to contextScope, so URL selection and listener setup run asynchronously
        // from the render call.
        view.launch(contextScope) {
            // This start time is used to measure the delay until the view reports an impression.
            val startTime = System.currentTimeMillis()
            val imageSrc = when (content) {
                is AnimatedStickerContent -> {
                    val apiSticker = content.getApiSticker()
                    val isWebPSupported = metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true
                    val url = if (isWebPSupported) {
                        selectWebpResource(apiSticker)?.webp?.url
                    } else {
                        null
                    }
                    // A null WebP URL falls back to the GIF resource. An empty string does not
                    // fall back here.
                    url ?: selectGifResource(apiSticker)?.gif?.url
                }
                is AnimatedStickerContent2 -> {
                    val isWebPSupported = metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true
                    val url = if (isWebPSupported) content.getWebpUrl() else null
                    // Same preference as in export: the WebP URL when the host supports it and it
                    // exists, otherwise the preview URL.
                    url ?: content.previewUrl
                }
                else -> null
            }

            // May receive null when neither content type matched or no resource had a URL.
            view.setImageUrl(imageSrc)

            // Impressions are logged with a pack-less variant for AnimatedStickerContent2. The
            // first kind passes a null pack and false.
            view.setOnImpression {
                val durationInMs = System.currentTimeMillis() - startTime
                when (content) {
                    is AnimatedStickerContent -> {
                        eventTracker.logGifImpression(content, null, false, durationInMs)
                    }
                    is AnimatedStickerContent2 -> {
                        eventTracker.logGifImpressionWithoutPack(
                            content = content,
                            renderingTime = durationInMs
                        )
                    }
                }
            }
        }
    }

    /**
     * Enables this renderer only when the animation processor module is absent or reports the
     * device as incompatible.
     */
    override suspend fun start() {
        enabled = !isAnimationSupported()
    }

    /**
     * Saves the sticker as a database model into the recent-stickers table.
     */
    private suspend fun insertRecentSticker(sticker: AnimatedStickerContent) {
        AnimatedStickerDB.getInstance().recentStickerDao().saveSticker(AnimatedStickerModel(sticker))
    }

    /**
     * Loads the given [url] through Glide and returns the resulting file
     */
    private suspend fun downloadGif(url: String): File {
        // Bridges Glide's callback target into a suspend call. Each outcome resumes or cancels the
        // continuation exactly once from the target.
        return suspendCancellableCoroutine { cont ->
            val target = object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    cont.resume(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    cont.cancel(Exception("Failed to load GIF"))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    cont.cancel(Exception("Failed to load GIF"))
                }
            }

            Glide.with(AnimatedStickersSDK.applicationContext)
                .downloadOnly()
                .load(url)
                .into(target)

            // This is registered after the load starts. Cancelling the coroutine passes the same
            // target to clear.
            cont.invokeOnCancellation {
                Glide.with(AnimatedStickersSDK.applicationContext).clear(target)
            }
        }
    }

    /**
     * Picks a resource size by screen density, then searches for one that has a GIF in the order
     * small, medium, full, tiny. For example, on "hdpi" with no GIF on small, the search moves to
     * medium, then full, then tiny. Tiny is returned even when it also lacks a GIF, and callers
     * then get a null URL.
     */
    private fun selectGifResource(input: ApiAnimatedSticker): FixedWidthResource? {
        val currentBreakpoint = ThemeUtil.getScreenResolution(AnimatedStickersSDK.applicationContext)
        var resource =
            when (currentBreakpoint) {
                "xxxhdpi", "xxhdpi" -> input.fixedWidthFull
                "hdpi" -> input.fixedWidthSmall
                "xhdpi" -> input.fixedWidthMedium
                else -> input.fixedWidthTiny
            }
        // Only reached when the density's first choice has no GIF; a hit on small skips the
        // remaining checks.
        if (resource?.gif == null) {
            resource = input.fixedWidthSmall
            if (resource?.gif == null) {
                resource = input.fixedWidthMedium
                if (resource?.gif == null) {
                    resource = input.fixedWidthFull
                }
                if (resource?.gif == null) {
                    resource = input.fixedWidthTiny
                }
            }
        }
        return resource
    }

    /**
     * Same density mapping and fallback order as the GIF selector, but it tests for a WebP
     * rendition instead.
     */
    private fun selectWebpResource(input: ApiAnimatedSticker): FixedWidthResource? {
        val currentBreakpoint = ThemeUtil.getScreenResolution(AnimatedStickersSDK.applicationContext)
        var resource =
            when (currentBreakpoint) {
                "xxxhdpi", "xxhdpi" -> input.fixedWidthFull
                "hdpi" -> input.fixedWidthSmall
                "xhdpi" -> input.fixedWidthMedium
                else -> input.fixedWidthTiny
            }
        if (resource?.webp == null) {
            resource = input.fixedWidthSmall
            if (resource?.webp == null) {
                resource = input.fixedWidthMedium
                if (resource?.webp == null) {
                    resource = input.fixedWidthFull
                }
                if (resource?.webp == null) {
                    resource = input.fixedWidthTiny
                }
            }
        }
        return resource
    }

    /**
     * Returns false when no AnimationProcessorModule is registered with the core SDK.
     */
    private fun isAnimationSupported(): Boolean {
        return BobbleCoreSDK.getModule(AnimationProcessorModule::class.java)?.isDeviceCompatible() ?: false
    }
}

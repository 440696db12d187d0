/*
 * Turns pop-text content into images, either for display in a content view or as a shareable file.
 * To display, render takes a pooled image view, builds the pop-text image on a background
 * dispatcher and sets it on the main thread. To export, export writes an image file, wraps it in a
 * FileProvider URI, logs a share event and returns the output. Views taken from the pool in render
 * go back through onViewRecycled, and clearViewPool empties the pool.
 */
package com.quadarix.bobblesdk.poptext

import androidx.core.content.FileProvider

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.utils.PopTextEvents
import com.quadarix.bobblesdk.poptext.utils.PopTextUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File

class PopTextRenderingContext: ContentRenderingContext() {

    /**
     * Render takes views from this pool and onViewRecycled returns them, so the two calls must
     * stay paired.
     */
    private val imageViewPool = RecyclableImageView(5)

    override fun canRender(content: BobbleContent): Boolean {
        return content is PoptextBobbleContent
    }

    override suspend fun start() {
        // Nothing to do for PopText
    }

    override fun play(contentView: BobbleContentView) {
        // Nothing to do for PopText
        // Pop text cannot play or pause
    }

    override fun pause(contentView: BobbleContentView) {
        // Nothing to do for PopText
        // Pop text cannot play or pause
    }

    override fun clearViewPool() {
        imageViewPool.clear()
    }

    override fun render(content: BobbleContent, metadata: ContentMetadata?, contentView: BobbleContentView) {
        // Render popText
        if (content !is PoptextBobbleContent) return
        val imageView = imageViewPool.inflateView(contentView)
        // Work runs in contextScope, and the placeholder is shown first while the image is still
        // being generated.
        imageView.launch(contextScope) {
            contentView.placeholder?.let { placeholder ->
                imageView.setImageDrawable(placeholder)
            }

            // Generation runs off the main thread. It uses one PopTextUtil stored on
            // PopTextActionHandler, created on first use and shared by later renders. Text from
            // metadata.otf takes precedence over the content's own otfText.
            val file = withContext(Dispatchers.Default) {
                if (PopTextActionHandler.mPopTextUtil == null) {
                    PopTextActionHandler.mPopTextUtil = PopTextUtil()
                }
                PopTextActionHandler.mPopTextUtil?.getMultiLinePopText(
                    metadata?.otf ?: content.otfText,
                    content.popTextModel
                )
            }
            // View updates happen on Main. When contentView has no placeholder, the request
            // builder is passed through unchanged.
            withContext(Dispatchers.Main) {
                imageView.setImageUrl(file, false) { context ->
                    contentView.placeholder?.let { placeholder ->
                        context.placeholder(placeholder)
                    } ?: context
                }
                // The display event is sent only when the view reports an impression, not when the
                // image is set.
                imageView.setOnImpression {
                    PopTextEvents.onDisplay(
                        popTextStyleId = content.id,
                        screenName = screenName,
                        trackers = content.impressionTrackers,
                        isPredicted = content.isFromPrediction
                    )
                }
            }
        }
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): Result<BobbleContentOutput> {
        return withContext(Dispatchers.Default) {
            try {
                if (content is PoptextBobbleContent) {
                    val popTextUtil = PopTextUtil()
                    // This holds a file extension. For example, supported types ["image/png",
                    // "image/webp"] give ".webp", while a null metadata or no webp entry gives
                    // ".png".
                    val outputMimeType = metadata?.supportedMimeTypes?.firstOrNull { it.contains("image/webp") }.let {
                        if (it != null) ".webp" else ".png"
                    }
                    val outputMessage = metadata?.otf ?: content.otfText
                    // If the converter returns anything other than Optional.Value, the cast throws
                    // and the catch below turns it into a failure.
                    val optionalFile = popTextUtil.bitmapToUriConverter(
                        outputMessage,
                        PopTextSdk.applicationContext,
                        content.popTextModel,
                        outputMimeType
                    ) as Optional.Value<File>
                    val file = optionalFile.element
                    // The URI is built with the SDK's FileProvider authority, so the receiving app
                    // can read the file.
                    val uri = FileProvider.getUriForFile(
                        PopTextSdk.applicationContext,
                        PopTextSdk.fileProviderAuthority,
                        file
                    )
                    // The watermark fields are read from this PopTextUtil after the conversion has
                    // run.
                    PopTextEvents.onShared(
                        pushKey = outputMessage,
                        popTextId = content.id,
                        watermarkState = popTextUtil.isWaterMarkUsed,
                        watermarkId = popTextUtil.watermarkType,
                        trackers = content.shareTrackers,
                        screenName = screenName,
                        isPredicted = content.isFromPrediction
                    )
                    popTextUtil.watermarkType = null
                    Result.success(
                        BobbleContentOutput(
                            sourceContent = content,
                            finalContentMetadata = metadata,
                            localPath = file.path,
                            shareUri = uri,
                            mimeType = "image/*"
                        )
                    )
                } else {
                    // Content that is not PoptextBobbleContent returns a failure and emits no
                    // event.
                    Result.failure(Exception("Unsupported content format"))
                }
            } catch (e: Exception) {
                // Any exception from conversion, URI creation or event logging is returned as a
                // failure instead of being thrown.
                Result.failure(e)
            }
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        imageViewPool.recycle(contentView)
    }
}

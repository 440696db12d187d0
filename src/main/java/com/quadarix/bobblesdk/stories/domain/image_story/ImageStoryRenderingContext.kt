/*
 * Renders image stories into pooled image views, caching rendered bitmaps by story id, and exports
 * a rendered story as a shareable file with a content URI. render does its work on the view's
 * recycleAbleScope: it takes a pooled ImpressionImageView, optionally wires impression logging and
 * a spinner, renders or reuses the bitmap, then draws it. renderPlayable calls render and returns
 * a progress flow that only advances while the shared pause flag is false, a flag written by
 * render, pause and play. clearViewPool and onViewRecycled hand views and bitmaps back to their
 * pools.
 */
package com.quadarix.bobblesdk.stories.domain.image_story

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.renderBitmap
import com.quadarix.bobblesdk.core.utils.renderBitmapFit
import com.quadarix.bobblesdk.core.utils.renderDrawable
import com.quadarix.bobblesdk.core.views.ImpressionImageView
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.domain.StoryLoadingDrawable
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

internal class ImageStoryRenderingContext : ContentRenderingContext() {
    /**
     * One flag for the whole context, shared by every view and progress flow it serves; while
     * true, progressFlow keeps its progress where it is.
     */
    private var pause = false

    private val imagePool = ImpressionImageViewPool(4)

    /**
     * Keyed by content id, so a story that was already rendered is drawn again without calling
     * renderStory.
     */
    private val bitmapPool = BitmapLruCache(9)

    override suspend fun start() {}

    override fun canRender(content: BobbleContent): Boolean {
        return content is ImageStory
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // A wrong content type throws to the caller right away, before any coroutine is launched.
        if (content !is ImageStory) {
            throw Exception("Unsupported content format")
        }
        contentView.recycleAbleScope.launch {
            // Load failures are swallowed here; onFailure clears pause so a running progress flow
            // can go on instead of stalling.
            runCatching {
                val imageStoryLoader = ImageStoryLoader(content)
                val imagePool =
                    imagePool.inflateView(contentView) as ImpressionImageView
                if (metadata?.logWhenRendering == true) {
                    // The callback is set only when logWhenRendering is true, and logging runs on
                    // contextScope rather than on the view's scope.
                    imagePool.onImpression = {
                        contextScope.launch {
                            StoryEventLogger.logStoryDisplayed(screenName, content)
                        }
                    }
                }
                if (metadata?.showLoader == true) {
                    imagePool.renderDrawable(StoryLoadingDrawable.spinner)
                }
                // Holds progress still while the bitmap loads, so the display interval is counted
                // from when the image is drawn.
                pause = true

                // On a cache miss the story is rendered with false as the second argument and
                // stored; export passes true instead.
                if (!bitmapPool.containsKey(content.id)) {
                    val imageStoryLoader = imageStoryLoader.renderStory(metadata, false)
                    bitmapPool.put(content.id, imageStoryLoader.bitmap)
                }
                bitmapPool[content.id]?.let {
                    // fitXY picks renderBitmapFit; false or null metadata uses renderBitmap.
                    if (metadata?.fitXY == true) {
                        imagePool.renderBitmapFit(it)
                    } else {
                        imagePool.renderBitmap(it)
                    }
                }

                pause = false
            }.onFailure {
                pause = false
            }
        }
    }

    override fun clearViewPool() {
        imagePool.clear()
        bitmapPool.recycleAll()
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Only ImpressionImageView children go back to the pool; other children are left as they
        // are.
        for (i in 0 until contentView.childCount) {
            val view = contentView.getChildAt(i)
            if (view is ImpressionImageView) {
                imagePool.recycleView(view)
            }
        }
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        return withContext(Dispatchers.IO) {
            runCatching {
                // The cast sits inside runCatching, so a wrong type comes back as a failed Result
                // rather than an exception.
                val imageStory = content as? ImageStory ?: throw Exception("Unsupported content format")
                val imageStoryLoader = ImageStoryLoader(imageStory).renderStory(metadata, true)
                val shareFilePath = FileUtil.createDirAndGetPath(
                    BobbleStorySDK.cacheDir,
                    "sharing"
                )
                val extension: String
                val compressFormat: Bitmap.CompressFormat
                val mimeType: String

                // PNG is used unless the metadata lists supported types without png. For example,
                // null metadata gives PNG, ["image/webp"] gives WEBP, and ["image/jpeg"] fails the
                // Result.
                if (metadata?.supportedMimeTypes?.contains("image/png") == false) {
                    if (metadata?.supportedMimeTypes?.contains("image/webp") == true) {
                        extension = "webp"
                        compressFormat = Bitmap.CompressFormat.WEBP
                        mimeType = "image/webp"
                    } else {
                        throw Exception("Unsupported mime types")
                    }
                } else {
                    extension = "png"
                    compressFormat = Bitmap.CompressFormat.PNG
                    mimeType = "image/png"
                }
                // The file name comes from normalisedTitle, so exporting the same title again
                // writes to the same path.
                val filePath = FileUtil.join(shareFilePath, "${imageStory.normalisedTitle}.$extension")
                FileOutputStream(filePath).use { fos ->
                    imageStoryLoader.bitmap.compress(compressFormat, 100, fos)
                }

                val uri = FileProvider.getUriForFile(
                    BobbleStorySDK.appContext,
                    BobbleStorySDK.fileProviderAuthority,
                    File(filePath)
                )

                if (metadata?.logWhenRendering == true) {
                    (content as? BaseApiStory)?.let {
                        // NonCancellable keeps the share event logging going even if the caller's
                        // coroutine is cancelled.
                        contextScope.launch(NonCancellable) {
                            StoryEventLogger.logPredictedStoryShared(true, screenName, it, packageName)
                        }
                    }
                }
                BobbleContentOutput(content, metadata, filePath, uri, mimeType)
            }
        }
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        val imageStoryLoader = (content as ImageStory).let { ImageStoryLoader(it) }
        // Failures are ignored, so pre-caching never fails the caller.
        kotlin.runCatching { imageStoryLoader.downloadStoryResourcesPath() }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        if (content !is ImageStory) {
            throw Exception("Unsupported content format")
        }
        render(content, contentMetadata, contentView)
        // displayInterval is converted from seconds to milliseconds, for example 5 becomes 5000.
        return progressFlow(content.displayInterval * 1000L)
    }

    override fun pause(contentView: BobbleContentView) {
        pause = true
    }

    override fun play(contentView: BobbleContentView) {
        pause = false
    }

    // Emits the progress percentage every 50 ms; progress does not advance while paused.
    private fun progressFlow(displayInterval: Long): Flow<Int> {
        return flow {
            // For 5000 ms each 50 ms step adds 0.02 × 50 = 1%, so it emits 0, 1, … 99 and then
            // 100. The loop stops only when progress equals displayInterval exactly, which holds
            // for whole seconds.
            val imageStoryProgressHelper = 100f / displayInterval
            var progress = 0L
            // A zero interval skips the loop and emits 100 straight away.
            if (progress != displayInterval) {
                do {
                    emit((imageStoryProgressHelper * progress).toInt())
                    // While paused the same value is emitted again; distinctUntilChanged drops
                    // those repeats, and conflate lets a slow collector skip to the latest value.
                    if (!pause) {
                        progress += 50L
                    }
                    delay(50L)
                } while (progress != displayInterval)
            }
            emit(100)
        }.distinctUntilChanged().conflate().flowOn(Dispatchers.Main)
    }

}

/*
 * Renders image stories into pooled image views, drives a timed progress flow for playable
 * display, and exports a rendered story as a shareable image file. The mutable pause flag is
 * shared state: render raises it while a bitmap is being produced and clears it afterwards, pause
 * and play toggle it, and progressFlow reads it on every tick so that progress stops advancing
 * meanwhile. Rendered bitmaps are cached by content id, and image views return to their pool when
 * a content view is recycled.
 */
package com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts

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
import com.quadarix.bobblesdk.stories.data.pojo.AnimatedCtaStory
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.domain.StoryLoadingDrawable
import com.quadarix.bobblesdk.stories.domain.image_story.BitmapLruCache
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryLoader
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream

class ImageBobbleAdRenderingContext : ContentRenderingContext() {
    /**
     * Holds image views that are handed out by inflateView in render and taken back in
     * onViewRecycled.
     */
    private val imagePool = ImpressionImageViewPool(4)
    /**
     * Caches rendered bitmaps by content id, so a story already rendered is not rendered again.
     */
    private val bitmapPool = BitmapLruCache(9)
    /**
     * A single flag for the whole context, so pausing through any content view also halts the
     * progress of every flow this context created.
     */
    private var pause = false

    // Emits progress as a percentage every 50 ms tick; progress holds while paused.
    private fun progressFlow(displayInterval: Long): Flow<Int> {
        val incrementInterval = 50L
        return flow {
            // For example, a displayInterval of 5000 ms gives a ratio of 0.02, so each 50 ms step
            // adds 1 percent.
            val incrementRatio = 100f / displayInterval
            var intervalCount = 0L
            // With a displayInterval of zero this block is skipped and only 100 is emitted.
            if (intervalCount != displayInterval) {
                emit((intervalCount.times(incrementRatio)).toInt())
                while (true) {
                    // The delay still runs while paused, so the loop keeps polling the flag
                    // without adding time.
                    if (!pause)
                        intervalCount += incrementInterval
                    delay(timeMillis = incrementInterval)
                    // The loop ends only when the count equals displayInterval exactly.
                    if (intervalCount == displayInterval)
                        break
                    else
                        emit((intervalCount.times(incrementRatio)).toInt())
                }
            }
            // Completion is emitted as 100 rather than computed from the ratio.
            emit(100)
        }.distinctUntilChanged().conflate().flowOn(Dispatchers.Default)
    }

    override fun canRender(content: BobbleContent): Boolean {
        return content is AnimatedCtaStory
    }

    /**
     * Drops the pooled views and recycles every cached bitmap, so later renders must produce their
     * bitmaps again.
     */
    override fun clearViewPool() {
        imagePool.clear()
        bitmapPool.recycleAll()
    }

    override suspend fun export(content: BobbleContent, metadata: ContentMetadata?): Result<BobbleContentOutput> {
        return withContext(Dispatchers.IO) {
            // Any exception below, including the unsupported-type ones, becomes a failed Result
            // instead of propagating.
            runCatching {
                if (content is ImageStory) {
                    val rendering = ImageStoryLoader(content).renderStory(metadata, true)
                    val folder = FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "sharing")
                    val supportedMimeTypes = metadata?.supportedMimeTypes
                    var mime = Bitmap.CompressFormat.PNG
                    var ext = "png"
                    var mimeType = "image/png"
                    // PNG is kept when no supported types are given or when PNG is among them;
                    // otherwise WEBP is used if listed, and if neither is listed the export fails.
                    if (supportedMimeTypes != null && !supportedMimeTypes.contains("image/png")) {
                        if (!supportedMimeTypes.contains("image/webp"))
                            throw Exception("Unsupported mime types")
                        ext = "webp"
                        mime = Bitmap.CompressFormat.WEBP
                        mimeType = "image/webp"
                    }
                    val file = FileUtil.join(folder, "${content.normalisedTitle}.${ext}")
                    FileOutputStream(file).use {
                        // Writes at quality 100 into the sharing folder, using the normalised
                        // title as the file name.
                        rendering.bitmap.compress(mime, 100, it)
                    }
                    // The file is turned into a content URI under the SDK's provider authority so
                    // that it can be shared outside the app.
                    val imageUri = FileProvider.getUriForFile(
                        BobbleStorySDK.appContext,
                        BobbleStorySDK.fileProviderAuthority,
                        File(file)
                    )
                    BobbleContentOutput(content, metadata, file, imageUri, mimeType)
                } else throw Exception("Unsupported content format")
            }
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Only ImpressionImageView children go back to the pool; other children are ignored.
        for (viewIndex in 0 until contentView.childCount){
            when(val view = contentView.getChildAt(viewIndex)) {
                is ImpressionImageView -> imagePool.recycleView(view)
            }
        }
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        // This cast sits outside runCatching, so content that is not an ImageStory throws here,
        // while download failures are swallowed.
        content as ImageStory
        val loader = ImageStoryLoader(content)
        runCatching {
            loader.downloadStoryResourcesPath()
        }
    }

    override fun render(content: BobbleContent, metadata: ContentMetadata?, contentView: BobbleContentView) {
        if (content is ImageStory) {
            contentView.recycleAbleScope.launch {
                runCatching {
                    val loader = ImageStoryLoader(content)
                    val imageView: ImpressionImageView = imagePool.inflateView(contentView)
                    if (metadata?.showLoader == true) {
                        imageView.renderDrawable(StoryLoadingDrawable.spinner)
                    }
                    // Holding the pause flag during decoding keeps the progress flow from counting
                    // loading time as display time.
                    pause = true
                    // On a cache miss the story is rendered once and stored, and later renders of
                    // the same id reuse that bitmap.
                    if (!bitmapPool.containsKey(content.id)) {
                        val imgRendering = loader.renderStory(metadata, false)
                        bitmapPool.put(content.id, imgRendering.bitmap)
                    }
                    bitmapPool.get(content.id)?.let { bmp ->
                        if (metadata?.fitXY == true) {
                            imageView.renderBitmapFit(bmp)
                        } else {
                            imageView.renderBitmap(bmp)
                        }
                    }
                    pause = false
                }.onFailure {
                    // The flag is also cleared on failure, so that progress does not stay frozen.
                    pause = false
                }
            }
        } else throw Exception("Unsupported content format")
    }

    override fun renderPlayable(content: BobbleContent, contentMetadata: ContentMetadata?, contentView: BobbleContentView): Flow<Int> {
        if (content is ImageStory) {
            render(content, contentMetadata, contentView)
            // displayInterval is in seconds and is converted to milliseconds, so 5 becomes 5000.
            return progressFlow(content.displayInterval * 1000L)
        } else throw Exception("Unsupported content format")
    }

    override suspend fun start() {}

    override fun pause(contentView: BobbleContentView) {
        pause = true
    }

    override fun play(contentView: BobbleContentView) {
        pause = false
    }
}

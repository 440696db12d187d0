/*
 * Renders, pre-caches and exports image ad stories, and accepts only ImageAdStory content: other
 * content throws or returns early. preCacheContent and downLoadStoryAndGetBitmap both download
 * through ContentResourceDownloader with the same cache key. render takes a view from imagePool,
 * onViewRecycled returns it, and clearViewPool empties both pools. renderPlayable pairs a render
 * with a ten-second progress flow. A shared pause flag, set by pause, play and render, decides
 * whether that flow's clock moves.
 */
package com.quadarix.bobblesdk.stories.story_ads

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.ContentResourceDownloader
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.renderDrawable
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.core.views.ImpressionImageView
import com.quadarix.bobblesdk.stories.data.pojo.ImageAdStory
import com.quadarix.bobblesdk.stories.domain.StoryLoadingDrawable
import com.quadarix.bobblesdk.stories.domain.image_story.BitmapLruCache
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryLoadResult
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ImageAdRenderingContext : ContentRenderingContext() {

    private val imagePool = ImpressionImageViewPool(4)
    private val bitmapPool = BitmapLruCache(9)

    /**
     * Shared by pause, play and render, and read on every 50 ms tick of progressFlow; while it is
     * true the progress clock stands still.
     */
    private var pause = false


    /**
     * Runs on Dispatchers.Default and throws IllegalArgumentException for a null or empty asset.
     * Otherwise it downloads the asset under the same cache key as preCacheContent and decodes the
     * file at the first element of the returned pair; export calls it to get the bitmap it writes.
     */
    suspend fun downLoadStoryAndGetBitmap(imageAsset: String?): ImageStoryLoadResult {
        return withContext(Dispatchers.Default) {
            if (imageAsset.isNullOrEmpty()) {
                throw IllegalArgumentException("Image asset is either null or empty")
            }
            val storyPath =
                ContentResourceDownloader.downloadRawResources(
                    imageAsset, (BobbleStorySDK), cacheKey = "story_static_resource"
                )
            val b = BitmapFactory.decodeFile(storyPath.first)
            ImageStoryLoadResult(b)
        }
    }


    override suspend fun start() {

    }

    /**
     * Downloads the asset ahead of time. Every failure is swallowed, and wrong content or an empty
     * asset simply returns, so callers never see an error.
     */
    override suspend fun preCacheContent(content: BobbleContent) {
        try {
            if (content !is ImageAdStory) return
            val imageAsset = content.storyAdItem.imageAsset
            if (imageAsset.isNullOrEmpty()) return
            ContentResourceDownloader.downloadRawResources(
                imageAsset, (BobbleStorySDK), cacheKey = "story_static_resource"
            )
        } catch (t: Throwable) {
        }
    }

    /**
     * Writes the ad image into the sharing cache directory and returns its path with a
     * FileProvider URI; any failure, unsupported content included, comes back as a failed Result.
     */
    override suspend fun export(content: BobbleContent, metadata: ContentMetadata?): Result<BobbleContentOutput> {
        return withContext(Dispatchers.IO) {
            kotlin.runCatching {
                if (content !is ImageAdStory) throw Exception("Unsupported content format")
                val imageAsset = content.storyAdItem.imageAsset
                val storyLoadResult = downLoadStoryAndGetBitmap(imageAsset)

                val dirPath = FileUtil.createDirAndGetPath((BobbleStorySDK).cacheDir, "sharing")
                val extension: String
                val compressFormat: Bitmap.CompressFormat
                val mimeType: String
                val supportedMimes = metadata?.supportedMimeTypes
                // PNG wins when no mime list is given or the list has image/png; webp is used only
                // when png is absent, so a list of just image/webp gives a .webp file, and a list
                // with neither fails the export.
                when {
                    supportedMimes == null || supportedMimes.contains("image/png") -> {
                        extension = "png"
                        compressFormat = Bitmap.CompressFormat.PNG
                        mimeType = "image/png"
                    }

                    supportedMimes.contains("image/webp") -> {
                        extension = "webp"
                        compressFormat = Bitmap.CompressFormat.WEBP
                        mimeType = "image/webp"
                    }

                    else -> {
                        throw Exception("Unsupported mime types")
                    }
                }

                // The name comes from normalisedTitle, so two exports of the same title write to
                // the same file.
                val filePath = FileUtil.join(dirPath, "${content.normalisedTitle}.$extension")
                FileOutputStream(filePath).use { out ->
                    storyLoadResult.bitmap.compress(compressFormat, 100, out)
                }
                val uri = FileProvider.getUriForFile(
                    (BobbleStorySDK).appContext,
                    (BobbleStorySDK).fileProviderAuthority,
                    File(filePath)
                )

                if (metadata?.logWhenRendering == true && content is BobbleStory) {
                    contextScope.launch(NonCancellable) {
                    }
                }
                BobbleContentOutput(
                    sourceContent = content,
                    finalContentMetadata = metadata,
                    localPath = filePath,
                    shareUri = uri,
                    mimeType = mimeType,
                )
            }
        }
    }

    /**
     * The type check throws on the caller's thread, while errors inside the launched coroutine are
     * caught by runCatching and dropped.
     */
    override fun render(content: BobbleContent, metadata: ContentMetadata?, contentView: BobbleContentView) {
        if (content !is ImageAdStory) throw Exception("Unsupported content format")

        contentView.recycleAbleScope.launch {
            kotlin.runCatching {
                val imageView = imagePool.inflateView(contentView)
                if (metadata?.showLoader == true) {
                    imageView.renderDrawable(StoryLoadingDrawable.spinner)
                }
                // Holding pause true around renderUrl keeps the progress clock still while the
                // image URL is being rendered.
                pause = true
                content.storyAdItem.imageAsset?.let {
                    imageView.renderUrl(it)
                }
                pause = false
            }
        }
    }

    /**
     * Starts a render and returns progress that lasts 10000 ms of unpaused time.
     */
    override fun renderPlayable(content: BobbleContent, contentMetadata: ContentMetadata?, contentView: BobbleContentView): Flow<Int> {
        if (content !is ImageAdStory) throw Exception("Unsupported content format")
        render(content, contentMetadata, contentView)

        val displayInterval =
            10000L
        return progressFlow(displayInterval)

    }

    override fun pause(contentView: BobbleContentView) {
        pause = true
    }

    override fun play(contentView: BobbleContentView) {
        pause = false
    }

    /**
     * Returns every ImpressionImageView child of the recycled view to imagePool and leaves other
     * children alone.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        val count = contentView.childCount
        for (itr in 0 until count) {
            val child = contentView.getChildAt(itr)
            if (child is ImpressionImageView) {
                imagePool.recycleView(child)
            }
        }
    }

    override fun canRender(content: BobbleContent): Boolean {
        return content is ImageAdStory
    }

    // Emits progress percentages every 50 ms; time does not advance while paused
    private fun progressFlow(displayInterval: Long): Flow<Int> {
        // With 10000 ms, step is 0.01 per ms, so each unpaused 50 ms tick adds about half a
        // percent; repeated integers appear and distinctUntilChanged drops them. After 200
        // unpaused ticks, time equals 10000 and 100 is emitted before the flow completes.
        return flow {
            var time = 0L
            val step = 100f / displayInterval
            // This early exit fires only for a displayInterval of 0.
            if (time == displayInterval) {
                emit(100)
                return@flow
            }
            emit((step * time).toInt())
            while (true) {
                // The delay runs even while paused, so a paused flow keeps polling every 50 ms
                // without moving time or, after distinctUntilChanged, emitting anything new.
                if (!pause) time += 50L
                delay(50L)
                if (time == displayInterval) {
                    emit(100)
                    return@flow
                }
                emit((step * time).toInt())
            }
        }.distinctUntilChanged().conflate().flowOn(Dispatchers.Main)
    }

    override fun clearViewPool() {
        bitmapPool.recycleAll()
        imagePool.clear()
    }
}

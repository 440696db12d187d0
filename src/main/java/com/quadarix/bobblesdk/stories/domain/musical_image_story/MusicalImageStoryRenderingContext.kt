/*
 * Shows a VideoStory2 as a still image with looping audio, and can export it as an mp4 for
 * sharing. render draws a cached bitmap into a pooled image view. renderPlayable prepares the
 * image and audio and then streams 0-100 progress, which advances only while the MediaPlayer is
 * playing. One MediaPlayer serves every view this context renders, so play, pause, recycling and
 * each new setResources call act on whichever audio was set up last. dispose releases the player,
 * and nothing may use it after that.
 */
package com.quadarix.bobblesdk.stories.domain.musical_image_story

import android.graphics.Bitmap
import android.media.MediaPlayer
import androidx.core.content.FileProvider
import androidx.core.view.children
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
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.domain.StoryLoadingDrawable
import com.quadarix.bobblesdk.stories.domain.image_story.BitmapLruCache
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

internal class MusicalImageStoryRenderingContext : ContentRenderingContext() {

    /**
     * Supplies image views for render and renderPlayable; onViewRecycled returns views to it and
     * clearViewPool empties it.
     */
    private val imagePool = ImpressionImageViewPool(4)
    /**
     * Holds bitmaps keyed by story id so a story is drawn only once; clearViewPool recycles them
     * all.
     */
    private val bitmapPool = BitmapLruCache(9)
    /**
     * Shared by all views; setResources resets it before each new source and dispose releases it.
     */
    private val mediaPlayer = MediaPlayer()

    override suspend fun start() {
    }

    override fun pause(contentView: BobbleContentView) {
        // The isPlaying checks skip pausing a player that is not playing and starting one that
        // already is.
        if(mediaPlayer.isPlaying)
            mediaPlayer.pause()
    }

    override fun play(contentView: BobbleContentView) {
        if(!mediaPlayer.isPlaying)
            mediaPlayer.start()
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        (content as VideoStory2).apply {
            val imageStoryLoader = AudioResourceProvider(this)
            runCatching {
                imageStoryLoader.downloadStoryResourcesPath()
            }
        }
    }

    override fun render(content: BobbleContent, metadata: ContentMetadata?, contentView: BobbleContentView) {
        // A wrong content type throws before any coroutine is launched.
        val imageStory = content as? VideoStory2 ?: throw Exception("Unsupported content format")
        contentView.recycleAbleScope.launch {
            runCatching {
                val imageStoryLoader = AudioResourceProvider(imageStory)
                val imageView = imagePool.inflateView(contentView)
                // Only the first render of a story id calls renderStory; later renders reuse the
                // cached bitmap until clearViewPool runs.
                if(!bitmapPool.containsKey(imageStory.id)){
                    val resultOutput = imageStoryLoader.renderStory(metadata, false)
                    bitmapPool[imageStory.id] = resultOutput.bitmap
                }
                if(metadata?.logWhenRendering == true){
                    // The log is launched on contextScope rather than the view's recycleAbleScope.
                    imageView.onImpression = {
                        contextScope.launch {
                            StoryEventLogger.logStoryDisplayed(
                                screenName,
                                content as? BaseApiStory
                            )
                        }
                    }
                }
                // Read back from the cache; if no bitmap is found, nothing is drawn.
                val bitmap = bitmapPool[imageStory.id]
                if(bitmap != null) {
                    if (metadata?.fitXY == true)
                        imageView.renderBitmapFit(bitmap)
                    else
                        imageView.renderBitmap(bitmap)
                }

            }
        }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView,
    ): Flow<Int> {
        val imageStory = content as? VideoStory2
            ?: throw Exception("Unsupported content format")
        return flow {
            // Any failure while preparing the story ends the flow quietly, with no progress
            // emitted at all.
            val flow = runCatching {
                val sourceResourceProvider = AudioResourceProvider(imageStory)
                val imageView = imagePool.inflateView(contentView)
                // The spinner stays until the prepared listener in setResources swaps in the story
                // bitmap.
                if(contentMetadata?.showLoader == true)
                    imageView.renderDrawable(StoryLoadingDrawable.spinner)
                val resultOutput =
                    sourceResourceProvider.renderStory(
                        contentMetadata,
                        false
                    )
                val audioUrl = sourceResourceProvider.downloadAudio()
                setResources(
                    imageView,
                    audioUrl,
                    resultOutput.bitmap,
                    imageStory.duration ?: 0,
                    mute = contentMetadata?.mute == true
                )
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()
            flow?.collect {
                emit(it)
            }
            Unit
        }
    }

    /**
     * Returns the progress flow at once while audio prepares asynchronously, so progress holds at
     * 0 until playback starts.
     */
    fun setResources(
        imageView: ImpressionImageView,
        audioUrl: String?,
        bitmap: Bitmap,
        duration: Int,
        playWhenReady: Boolean = true,
        mute: Boolean = false
    ): Flow<Int> {
        mediaPlayer.apply {
            // reset puts the player back in its idle state, so setDataSource is allowed whatever
            // state the previous story left it in.
            reset()
        }
        mediaPlayer.setDataSource(audioUrl)
        // setDataSource must come before prepareAsync; the bitmap is drawn only once preparation
        // finishes.
        mediaPlayer.prepareAsync()
        mediaPlayer.isLooping = true
        if(mute)
            mediaPlayer.setVolume(0f,0f)
        else
            mediaPlayer.setVolume(1f,1f)
        mediaPlayer.setOnPreparedListener {
            imageView.renderBitmap(bitmap)
            // With playWhenReady false the image shows but the audio stays paused, so progress
            // does not advance.
            if (playWhenReady) {
                it.start()
            } else {
                it.pause()
            }
        }
        // Duration is in seconds; for example, 15 becomes 15000 ms.
        return progressFlow(duration * 1000L)
    }

    // Emits progress (0-100) every 50ms; time only advances while the audio is playing
    private fun progressFlow(duration: Long): Flow<Int> =
        flow {
            val finalTime = duration
            var currentTime = 0L
            val updateInterval = 50L
            // For 15000 ms the increment is 100/15000, so after 7500 ms of playback progress is
            // 50. A duration of 0 skips the loop and emits 100 at once.
            val increment = 100f / finalTime
            // The loop needs an exact match, which holds because whole seconds in milliseconds are
            // multiples of the 50 ms step.
            while (currentTime != finalTime) {
                val progress = (currentTime * increment).toInt()
                emit(progress)
                // Time advances only while audio plays, so a paused player keeps re-emitting the
                // same value.
                if (mediaPlayer.isPlaying)
                    currentTime += updateInterval
                delay(updateInterval)
            }
            emit(100)
        }.distinctUntilChanged().conflate()

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): Result<BobbleContentOutput> =
        withContext(Dispatchers.IO) {
            runCatching {
                val imageStory = content as VideoStory2
                val videoEncoderParams = MusicalImageStoryVideoEncoder(
                    imageStory
                )
                val sharingDir = withContext(Dispatchers.IO) {
                    FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "sharing")
                }
                // If the sharing directory path is null, !! throws and runCatching turns that into
                // a failed Result.
                val outputPath = videoEncoderParams.createVideo(metadata, sharingDir!!)
                // Wraps the file in a content URI under the SDK's authority so other apps can be
                // given access.
                val outputUri = FileProvider.getUriForFile(
                    BobbleStorySDK.appContext,
                    BobbleStorySDK.fileProviderAuthority,
                    File(outputPath)
                )
                if(metadata?.logWhenRendering == true && (content is BaseApiStory)){
                    // With NonCancellable as its job, the log is not a child of contextScope, so
                    // cancelling that scope does not stop it.
                    contextScope.launch(NonCancellable) {
                        StoryEventLogger.logPredictedStoryShared(true, screenName, content, packageName)
                    }
                }
                BobbleContentOutput(
                    content,
                    metadata,
                    outputPath,
                    outputUri,
                    "video/mp4"
                )
            }
        }

    override fun canRender(content: BobbleContent): Boolean =
        content is VideoStory2

    override fun clearViewPool() {
        imagePool.clear()
        bitmapPool.recycleAll()
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Each image-view child goes back to the pool, and the shared player is stopped once for
        // each such child.
        contentView.children.forEach {
            if (it is ImpressionImageView) {
                imagePool.recycleView(it)
                mediaPlayer.stop()
            }
        }
    }

    override fun dispose() {
        super.dispose()
        // After release the player cannot be reused, so no other method may run on this context
        // afterwards.
        mediaPlayer.release()
    }
}

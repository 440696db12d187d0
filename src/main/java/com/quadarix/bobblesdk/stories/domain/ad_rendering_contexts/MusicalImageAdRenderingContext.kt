/*
 * Renders musical image stories as a still image in a pooled image view, with an audio track
 * played by one shared MediaPlayer. render only draws the bitmap, cached by story id.
 * renderPlayable draws the image and downloads the audio, then hands both to setResources, which
 * prepares the player and returns a progress flow. play, pause and onViewRecycled all drive that
 * same player, and isPrepared guards when it may start. export encodes the story into an MP4 under
 * the cache "sharing" folder and returns it with a FileProvider URI.
 */
package com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts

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
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.domain.StoryLoadingDrawable
import com.quadarix.bobblesdk.stories.domain.image_story.BitmapLruCache
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.domain.musical_image_story.AudioResourceProvider
import com.quadarix.bobblesdk.stories.domain.musical_image_story.MusicalImageStoryVideoEncoder
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

class MusicalImageAdRenderingContext : ContentRenderingContext() {
    private val imagePool = ImpressionImageViewPool(4)
    private val bitmapPool = BitmapLruCache(9)
    /**
     * One player serves every view of this context, so each setResources call replaces the audio
     * of the story rendered before it.
     */
    private val mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * True only between the prepared callback and the next reset or stop; play() checks it because
     * MediaPlayer rejects start() before preparation.
     */
    private var isPrepared = false

    // Emits progress in percent; time only advances while the audio is playing
    private fun progressFlow(displayInterval: Long): Flow<Int> {
        return flow {
            var timeElapsed = 0L
            // Percent per millisecond. For a 5 s story, displayInterval is 5000 and diff is 0.02,
            // so 1250 ms of playback emits 25.
            val diff = 100f / displayInterval
            // A zero interval skips the loop and emits 100 at once.
            if (timeElapsed != displayInterval) {
                emit((timeElapsed * diff).toInt())
                while (true) {
                    if (mediaPlayer.isPlaying) {
                        // Paused or unprepared audio freezes the clock, so progress stays in step
                        // with the sound.
                        timeElapsed += 50
                    }
                    delay(50)
                    // Exact equality is reached because the clock moves in 50 ms steps and
                    // setResources passes whole seconds times 1000.
                    if (timeElapsed == displayInterval) break
                    emit((timeElapsed * diff).toInt())
                }
            }
            emit(100)
        }.distinctUntilChanged().conflate()
    }


    override suspend fun start() {
    }

    override suspend fun export(
        content: BobbleContent, metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        return withContext(Dispatchers.IO) {
            // A failed cast, a null directory from the `!!`, or a failure in encoding or URI
            // lookup becomes a failed Result instead of being thrown.
            runCatching {
                content as VideoStory2
                val encoder = MusicalImageStoryVideoEncoder(content)
                val outputPath = withContext(Dispatchers.IO) {
                    FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "sharing")
                }!!.run {
                    encoder.createVideo(metadata, this)
                }
                val outputUri = FileProvider.getUriForFile(
                    BobbleStorySDK.appContext,
                    BobbleStorySDK.fileProviderAuthority,
                    File(outputPath)
                )
                BobbleContentOutput(content, metadata, outputPath, outputUri, "video/mp4")
            }
        }
    }

    override fun clearViewPool() {
        imagePool.clear()
        // Bitmaps are recycled here, so a later render must decode them again.
        bitmapPool.recycleAll()
    }

    override fun dispose() {
        super.dispose()
        // After release the player cannot be reused, so no other method may run after dispose.
        mediaPlayer.release()
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        contentView.children.forEach {
            if (it is ImpressionImageView) {
                imagePool.recycleView(it)
                // stop() leaves the player needing a new prepare, so isPrepared is cleared and
                // play() will not call start() on it.
                mediaPlayer.stop()
                isPrepared = false
            }
        }
    }


    override fun pause(contentView: BobbleContentView) {
        // Checking isPlaying, and prepared state for start, keeps pause and start away from
        // states where MediaPlayer rejects them.
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
    }

    override fun play(contentView: BobbleContentView) {
        if (isPrepared && !mediaPlayer.isPlaying) mediaPlayer.start()
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        // The cast sits outside runCatching, so a wrong content type throws, while a failed
        // download is ignored.
        content as VideoStory2
        val audioResourceProvider = AudioResourceProvider(content)
        runCatching {
            audioResourceProvider.downloadStoryResourcesPath()
        }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        val musicalVideoStory = content as? VideoStory2 ?: throw Exception("Unsupported content format")
        return flow {
            // Any failure ends the flow quietly, without a progress value.
            runCatching {
                val audioResourceProvider = AudioResourceProvider(musicalVideoStory)
                val imageView = imagePool.inflateView(contentView) as ImpressionImageView
                // The spinner shows until the prepared callback in setResources draws the story
                // bitmap over it.
                if (contentMetadata?.showLoader == true) {
                    imageView.renderDrawable(
                        StoryLoadingDrawable.spinner
                    )
                }
                val bitmap = audioResourceProvider.renderStory(contentMetadata, false).bitmap
                val audioUri = audioResourceProvider.downloadAudio()
                // Duration is in seconds; a missing value gives 0, so progress jumps straight to
                // 100.
                val pathList = musicalVideoStory.duration ?: 0
                setResources(imageView, audioUri, bitmap, pathList, mute = contentMetadata?.mute == true).collect {
                    emit(it)
                }
            }
        }
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        val musicalVideoStory = content as? VideoStory2 ?: throw Exception("Unsupported content format")
        // The work runs in the view's recyclable scope, and any failure just leaves the view
        // undrawn.
        contentView.recycleAbleScope.launch {
            runCatching {
                val audioResourceProvider = AudioResourceProvider(musicalVideoStory)
                val imageView = imagePool.inflateView(contentView) as ImpressionImageView
                if (!bitmapPool.containsKey(musicalVideoStory.id)) {
                    val bitmap = audioResourceProvider.renderStory(metadata, false).bitmap
                    bitmapPool.put(musicalVideoStory.id, bitmap)
                }
                val bitmap = bitmapPool.get(musicalVideoStory.id)
                // If the cache has already dropped the entry, nothing is drawn.
                val cbitmap = bitmap ?: return@runCatching
                if (metadata?.fitXY == true) {
                    imageView.renderBitmapFit(cbitmap)
                } else {
                    imageView.renderBitmap(cbitmap)
                }
            }
        }
    }

    override fun canRender(content: BobbleContent): Boolean {
        return content is VideoStory
    }

    @Throws(IOException::class)
    fun setResources(
        imageView: ImpressionImageView,
        audioUrl: String?,
        bitmap: Bitmap,
        duration: Int,
        playWhenReady: Boolean = true,
        mute: Boolean = false
    ): Flow<Int> {
        mediaPlayer.apply {
            // reset() returns the player to idle, which setDataSource needs, whatever state the
            // last story left it in.
            reset()
            isPrepared = false
            setDataSource(audioUrl)
            prepareAsync()
            // Looping keeps the audio running until pause, stop or the next reset.
            isLooping = true
            if (mute) {
                setVolume(0f, 0f)
            } else {
                setVolume(1f, 1f)
            }
            setOnPreparedListener { mp ->
                isPrepared = true
                imageView.renderBitmap(bitmap)
                // With playWhenReady false the player stays paused, so progress holds at 0 until
                // play() starts it.
                if (playWhenReady) mp.start() else mp.pause()
            }
        }
        // Seconds become milliseconds, for example 5 becomes 5000, the interval progressFlow
        // counts towards.
        return progressFlow(duration * 1000L)
    }
}

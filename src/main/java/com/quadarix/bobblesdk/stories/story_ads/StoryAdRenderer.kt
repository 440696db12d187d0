/*
 * Plays and exports video ad stories through one shared, lazily built ExoPlayer. renderPlayable
 * takes a pooled player view, loads the ad's video asset through VideoCache's media source
 * factory, loops it, and returns a progress flow read from that same player. play, pause and
 * onViewRecycled all act on that player, whichever view they are given. export writes the asset
 * into a "sharing" folder under the SDK cache and wraps it in a FileProvider URI. preCacheContent
 * warms the video and preview-image caches ahead of display.
 */
package com.quadarix.bobblesdk.stories.story_ads

import androidx.core.content.FileProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.preloadImage
import com.quadarix.bobblesdk.stories.cache.VideoCache
import com.quadarix.bobblesdk.stories.data.pojo.VideoAdStory
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.StoryVideoViewPool
import com.quadarix.bobblesdk.stories.domain.exoplayer.ExoPlayerExportManager
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import java.io.File

class StoryAdRenderer : ContentRenderingContext() {

    /**
     * One player serves every view this renderer fills, so each renderPlayable call replaces the
     * media source and only the latest ad plays.
     */
    private val exoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(BobbleStorySDK.appContext).build()
    }

    private val exportManager: ExoPlayerExportManager by lazy {
        ExoPlayerExportManager()
    }

    private val videoViewPool: StoryVideoViewPool = StoryVideoViewPool(4)
    private val imageViewPool: ImpressionImageViewPool = ImpressionImageViewPool(4)

    override fun canRender(content: BobbleContent): Boolean {
        return content is VideoAdStory
    }

    /**
     * Any content other than VideoAdStory throws instead of returning null, so callers' null
     * checks only cover an ad with no videoAsset.
     */
    private fun getVideoUrl(content: BobbleContent): String? {
        if (content is VideoAdStory) {
            return content.storyAdItem.videoAsset
        }
        throw Exception("Unsupported content format")
    }

    override fun clearViewPool() {
        videoViewPool.clear()
        imageViewPool.clear()
    }

    override fun dispose() {
        super.dispose()
        exoPlayer.release()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): Result<BobbleContentOutput> = withContext(Dispatchers.IO) {

        if (content !is VideoAdStory) return@withContext Result.failure(Exception("Unsupported content format"))

        // Set from the catch handler so a failed export still reaches the end and returns a
        // failure Result instead of throwing.
        var hasFailed = false

        // The file name comes from normalisedTitle alone, so two ads with the same title export to
        // the same path.
        val file = withContext(Dispatchers.IO) {
            File(
                FileUtil.createDirAndGetPath(
                    BobbleStorySDK.cacheDir,
                    "sharing"
                ),
                "${content.normalisedTitle}.mp4"
            )
        }

        val url = getVideoUrl(content) ?: return@withContext Result.failure(
            Exception("No URL found")
        )

        // The empty collect only drives the export flow to completion; it suspends until the
        // export ends, so the URI below is built after writing stops.
        exportManager.exportToFile(url, file.absolutePath).catch {
            hasFailed = true
        }.collect { }

        val uri = withContext(Dispatchers.IO) {
            FileProvider.getUriForFile(
                BobbleStorySDK.appContext,
                BobbleStorySDK.fileProviderAuthority,
                file
            )
        }

        val bobbleContentOutput = BobbleContentOutput(
            sourceContent = content,
            finalContentMetadata = null,
            localPath = file.absolutePath,
            shareUri = uri,
            mimeType = "video/mp4"
        )

        if (hasFailed) Result.failure(Exception("Something went wrong"))
        else Result.success(bobbleContentOutput)
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // The shared player is stopped before its view returns to the pools, so a recycled view
        // does not keep playing the old ad.
        exoPlayer.stop()
        videoViewPool.recycle(contentView)
        imageViewPool.recycle(contentView)
    }

    override fun pause(contentView: BobbleContentView) {
        exoPlayer.pause()
    }

    override fun play(contentView: BobbleContentView) {
        exoPlayer.play()
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        getVideoUrl(content)?.let {
            VideoCache.preloadVideo(it)
        }
        content.previewUrl?.let {
            BobbleStorySDK.appContext.preloadImage(it)
        }
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView,
    ) {

    }

    override suspend fun start() {
    }

    override fun renderPlayable(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView,
    ): Flow<Int> {

        // The view is inflated even when the URL is null, in which case the player is not attached
        // to it.
        val view = videoViewPool.inflateView(contentView)

        getVideoUrl(content)?.let {
            val mediaSource = VideoCache.getMediaSourceFactory().createMediaSource(MediaItem.fromUri(it))
            exoPlayer.setMediaSource(mediaSource)
            // Only an explicit mute of true silences playback; null metadata plays at full volume.
            exoPlayer.setVolume(if (metadata?.mute == true) 0f else 1f)
            // Looping the single item is what lets the progress flow detect a finished pass,
            // because the position jumps back to the start.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE)
            exoPlayer.setPlayWhenReady(true)
            exoPlayer.prepare()
            view.setPlayer(exoPlayer)
            if (metadata?.showLoader == true) view.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS)
            else view.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER)
        }
        return createProgressFlow()
    }

    /**
     * The flow reads the player on the main thread, drops repeated percentages such as those
     * emitted while paused, and lets a slow collector see only the latest value.
     */
    private fun createProgressFlow(): Flow<Int> = (
        (
            flow {
                var lastProgress = -1
                while (true) {
                    val currentPosition = exoPlayer.currentPosition
                    val duration = exoPlayer.duration
                    // Progress is the position as a percentage of duration: 2500 ms of a 5000 ms
                    // video gives 50.
                    val progress = (currentPosition.toFloat() / duration * 100).toInt()
                    // Progress dropping below the last value means playback started over
                    if (progress < lastProgress) {
                        break
                    }
                    emit(progress)
                    // Sampling every 50 ms bounds how often the player is polled; the exact value
                    // is not used elsewhere.
                    delay(50)
                    lastProgress = progress
                }
                // Final 100 marks the finished pass; the low sample read after the restart is not
                // emitted.
                emit(100)
            }.distinctUntilChanged()
        ).conflate()
    ).flowOn(Dispatchers.Main)
}

/*
 * Shows PredictionStory content as a preview image and as a looping video, and exports its mp4 to
 * a file that can be shared. Every video view is driven by one shared ExoPlayer, so
 * renderPlayable, play, pause and onViewRecycled all act on that same instance, and each new media
 * source replaces the last one. Video and image views are taken from two pools of four and
 * returned when a view is recycled. Export writes the file under the SDK cache's "sharing" folder
 * and wraps it in a FileProvider uri. dispose releases the player, so no playback call should
 * follow it.
 */
package com.quadarix.bobblesdk.stories.domain.animated_non_personalised

import androidx.core.content.FileProvider
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.Dispatchers
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.preloadImage
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.core.utils.renderUrlFit
import com.quadarix.bobblesdk.stories.cache.VideoCache
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory
import com.quadarix.bobblesdk.stories.data.pojo.PredictionStory
import com.quadarix.bobblesdk.stories.domain.exoplayer.ExoPlayerExportManager
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnimatedContentRenderer : ContentRenderingContext() {

    /**
     * Built lazily from the SDK app context on first use; this single instance is bound to
     * whichever view renderPlayable handled most recently.
     */
    private val player by lazy { ExoPlayer.Builder(BobbleStorySDK.appContext).build() }
    private val exportManager by lazy { ExoPlayerExportManager() }
    /**
     * renderPlayable takes views from this pool and render takes views from imagePool;
     * onViewRecycled returns views to both, and clearViewPool empties both.
     */
    private val viewPool = StoryVideoViewPool(4)
    private val imagePool = ImpressionImageViewPool(4)

    /**
     * Playback uses the non-watermarked mp4, while getExportUrl returns mp4Url; any other content
     * type throws instead of returning null, so canRender should be checked first.
     */
    private fun getMediaUrl(content: BobbleContent): String? {
        if (content is PredictionStory) {
            return content.nonWatermarkedMp4Url
        } else {
            throw Exception("Unsupported content format")
        }
    }

    private fun getExportUrl(content: BobbleContent): String? {
        if (content is PredictionStory) {
            return content.mp4Url
        } else {
            throw Exception("Unsupported content format")
        }
    }

    /**
     * Each sample is position over duration as a percentage, taken every 50 ms: for example, 3000
     * ms of 6000 gives 50. Because the player repeats, the position wraps back to the start, so a
     * drop such as 98 followed by 2 ends the loop, and then 100 is emitted once.
     * distinctUntilChanged drops repeated percentages, and conflate lets a slow collector skip to
     * the latest one.
     */
    private fun createProgressFlow(): Flow<Int> {
        return flow {
            var lastProgress = -1
            while (true) {
                val progress = ((player.currentPosition.toFloat() / player.duration.toFloat()) * 100).toInt()
                //Repeat mode check
                if (progress < lastProgress) {
                    break
                } else {
                    emit(progress)
                    delay(50)
                    lastProgress = progress
                }
            }
            emit(100)
        }.distinctUntilChanged().conflate()
            .flowOn(Dispatchers.Main)
    }

    override fun canRender(content: BobbleContent): Boolean {
        return content is PredictionStory
    }

    override fun clearViewPool() {
        viewPool.clear()
        imagePool.clear()
    }

    override fun dispose() {
        super.dispose()
        // Runs after super.dispose(); a released ExoPlayer cannot be prepared again.
        player.release()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): Result<BobbleContentOutput> {
        return withContext(Dispatchers.IO) {
            if (content is PredictionStory) {

                val file = withContext(Dispatchers.IO) {
                    // The file name comes from normalisedTitle, so two stories with the same title
                    // map to the same path.
                    File(FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "sharing"), content.normalisedTitle + ".mp4")
                }

                val url = getExportUrl(content) ?: return@withContext Result.failure(Exception("No URL found"))
                var success = true

                if (metadata?.logWhenRendering == true && content is BaseApiStory) {
                    contextScope.launch(NonCancellable) { }
                }

                // An error inside the export flow is caught and only clears success, and the empty
                // collect waits until the flow completes, so the uri below is built after the file
                // has been written.
                exportManager.exportToFile(url, file.absolutePath)
                    .catch {
                        success = false
                    }.collect { }
                val uri = withContext(Dispatchers.IO) {
                    FileProvider.getUriForFile(BobbleStorySDK.appContext, BobbleStorySDK.fileProviderAuthority, file)
                }
                val output = BobbleContentOutput(content, null, file.absolutePath, uri, "video/mp4")
                // The output is built in either case, but it is returned only when the export flow
                // finished without error.
                if (success) Result.success(output) else Result.failure(Exception("Something went wrong"))
            } else {
                Result.failure(Exception("Unsupported content format"))
            }
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Stopping comes before the views go back to the pools, so the shared player is not left
        // running for a view that is being reused.
        player.stop()
        viewPool.recycle(contentView)
        imagePool.recycle(contentView)
    }

    override fun pause(contentView: BobbleContentView) {
        player.pause()
    }

    override fun play(contentView: BobbleContentView) {
        player.play()
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        // Warms the video cache with the export URL and also preloads the preview image.
        getExportUrl(content)?.let {
            VideoCache.preloadVideo(it)
        }
        content.previewUrl?.let { BobbleStorySDK.appContext.preloadImage(it) }
    }

    override suspend fun start() {
        //Do nothing
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView,
    ) {
        // Runs in the view's recycleAbleScope; impression logging is attached only when
        // logWhenRendering is set, and fitXY selects renderUrlFit over renderUrl.
        contentView.recycleAbleScope.launch {
            val previewUrl = content.previewUrl
            if (previewUrl != null) {
                val imageView = imagePool.inflateView(contentView).also {
                    if (metadata?.logWhenRendering == true) {
                        it.onImpression = {
                            contextScope.launch {
                                StoryEventLogger.logStoryDisplayed(screenName, if (content is BaseApiStory) content else null)
                            }
                        }
                    }
                }
                if (metadata?.fitXY == true) {
                    imageView.renderUrlFit(previewUrl)
                } else {
                    imageView.renderUrl(previewUrl)
                }
            }
        }
    }

    override fun renderPlayable(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView,
    ): Flow<Int> {
        //Create & Inflate Video View
        val videoView = viewPool.inflateView(contentView)

        val mediaUrl = getMediaUrl(content)
        // When the URL is null, the player is left unchanged, yet a progress flow is still
        // returned.
        if (mediaUrl != null) {
            val mediaSource: MediaSource =
                VideoCache.getMediaSourceFactory().createMediaSource(
                    MediaItem.fromUri(mediaUrl),
                )
            player.apply {
                setMediaSource(mediaSource)
                // Mute or not
                volume = if (metadata?.mute == true) 0f else 1f
                // Looping one item is what produces the position wrap that createProgressFlow uses
                // to detect the end of a pass.
                repeatMode = Player.REPEAT_MODE_ONE
                playWhenReady = true
                prepare()
            }
            videoView.player = player

            if (metadata?.showLoader == true) {
                // The showLoader flag decides whether the buffering spinner is always shown or
                // never shown.
                videoView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS)
            } else {
                videoView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER)
            }
        }

        return createProgressFlow()
    }
}

/*
 * Plays, previews, pre-caches and exports video stories, and accepts only PredictionVideoStory
 * content. One lazily built ExoPlayer is shared by every view: renderPlayable loads a cached media
 * source into it, binds it to a pooled video view and returns a progress flow that polls that same
 * player. render shows only the preview image in a pooled image view. export downloads the mp4
 * into a "sharing" cache folder through the export manager and returns the file with a
 * FileProvider uri. Because the player is shared, play, pause and onViewRecycled act on whichever
 * media was loaded last.
 */
package com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts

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
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.core.utils.renderUrlFit
import com.quadarix.bobblesdk.stories.cache.VideoCache
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory
import com.quadarix.bobblesdk.stories.data.pojo.PredictionVideoStory
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.StoryVideoViewPool
import com.quadarix.bobblesdk.stories.domain.exoplayer.ExoPlayerExportManager
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class AdRenderingContext : ContentRenderingContext() {

    /**
     * Built on first access; each renderPlayable call replaces the media the previous view was
     * playing.
     */
    private val playerLazy = lazy { ExoPlayer.Builder(BobbleStorySDK.appContext).build() }
    private val exportManagerLazy = lazy { ExoPlayerExportManager() }

    /**
     * Views are reused through these pools; onViewRecycled and clearViewPool hand views back to
     * both.
     */
    private val videoViewPool = StoryVideoViewPool(4)
    private val imageViewPool = ImpressionImageViewPool(4)


    /**
     * Throws for any type other than PredictionVideoStory, so preCacheContent and renderPlayable
     * rely on callers passing only content for which canRender is true.
     */
    private fun extractContentUrl(content: BobbleContent): String? {
        return when (content) {
            is PredictionVideoStory -> content.mp4Url
            else -> throw Exception("Unsupported content format")
        }
    }

    override fun canRender(content: BobbleContent): Boolean {
        return content is PredictionVideoStory
    }

    override fun clearViewPool() {
        videoViewPool.clear()
        imageViewPool.clear()
    }

    override fun dispose() {
        super.dispose()
        playerLazy.value.release()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> = withContext(Dispatchers.IO) {
        exportVideo(content, metadata)
    }

    private suspend fun exportVideo(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        // Checking the type first means extractContentUrl cannot throw from export; a failed
        // Result is returned instead.
        if (content !is PredictionVideoStory) {
            return Result.failure(Exception("Unsupported content format"))
        }

        val outputFile = withContext(Dispatchers.IO) {
            val userDir = FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "sharing")
            // The name comes from normalisedTitle alone, so two stories with the same normalised
            // title target the same path.
            File(userDir, content.normalisedTitle + ".mp4")
        }

        var isSaved:Boolean

        val videoUrl = extractContentUrl(content)
        if(videoUrl == null) return Result.failure(Exception("No URL found"))

        // isSaved starts true and is cleared only by onCompletion when the export flow ends with
        // an exception. onCompletion sits before catch so it still sees that exception; catch then
        // swallows it so collect returns normally and the error surfaces as a failed Result.
        isSaved = true

        exportManagerLazy.value
            .exportToFile(videoUrl, outputFile.absolutePath)
            .onCompletion { if (it != null) isSaved = false }
            .catch { }
            .collect{}

        // The share event is logged only after a successful save, when the metadata asks for
        // logging and the content is also a BaseApiStory. It runs in contextScope under
        // NonCancellable, so it is not tied to this call.
        if (isSaved && metadata?.logWhenRendering == true && content is BaseApiStory) {
            contextScope.launch(NonCancellable) {
                val referral = screenName
                val referralSource = packageName
                StoryEventLogger.logPredictedStoryShared(
                    true,
                    referral,
                    content,
                    referralSource,
                )
            }
        }

        // The uri is built even after a failed export, but it is only returned on success.
        val uri = withContext(Dispatchers.IO) {
            FileProvider.getUriForFile(
                BobbleStorySDK.appContext,
                BobbleStorySDK.fileProviderAuthority, outputFile
            )
        }

        return if (isSaved) {
            Result.success(
                BobbleContentOutput(
                    content,
                    null,
                    outputFile.absolutePath,
                    uri,
                    "video/mp4"
                )
            )
        } else Result.failure(Exception("Something went wrong"))
    }


    override fun onViewRecycled(
        contentView: BobbleContentView,
    ) {
        // The shared player is stopped, and the view is offered to both pools because it may hold
        // either kind of view.
        playerLazy.value.stop()
        videoViewPool.recycle(contentView)
        imageViewPool.recycle(contentView)
    }

    /**
     * The view argument is ignored; pause and play act on the shared player.
     */
    override fun pause(contentView: BobbleContentView) {
        playerLazy.value.pause()
    }

    override fun play(contentView: BobbleContentView) {
        playerLazy.value.play()
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        val videoUrl = extractContentUrl(content)

        if (videoUrl != null) {
            VideoCache.preloadVideo(videoUrl)
        }

        // The preview image is preloaded whether or not a video url was found.
        content.previewUrl?.let { BobbleStorySDK.appContext.preloadImage(it)}
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        contentView.recycleAbleScope.launch {
            // Without a preview url nothing is shown and no view is taken from the pool.
            val previewUrl = content.previewUrl ?: return@launch

            val imageView = imageViewPool.inflateView(contentView)

            if(metadata?.logWhenRendering == true){
                imageView.onImpression = {
                    contextScope.launch {

                    }
                }
            }

            // fitXY picks the fitting renderer, otherwise the default one is used.
            if (metadata?.fitXY == true)
                imageView.renderUrlFit(previewUrl)
            else imageView.renderUrl(previewUrl)
        }
    }

    /**
     * Polls the shared player every 50 ms and emits elapsed/duration as a percentage, for example
     * 2500 ms of 10000 ms gives 25. When progress drops below the last value, the looping video
     * has restarted, so the loop ends and 100 is emitted. distinctUntilChanged drops repeated
     * polls, and conflate keeps only the newest value for a slow collector.
     */
    private fun createProgressFlow(): Flow<Int> {
        return flow {
            var lastProgress = -1
            while (true) {
                val duration = playerLazy.value.duration
                val elapsed = playerLazy.value.currentPosition.toFloat()
                val progress = (elapsed / duration * 100).toInt()

                // Progress going backwards means the video has looped
                if (progress < lastProgress) {
                    break
                }

                emit(progress)


                lastProgress = progress
                delay(50)
            }
            // Runs on Main so the player is read on the same thread where it is controlled.
            emit(100)
        }.distinctUntilChanged().conflate().flowOn(Dispatchers.Main)
    }


    override fun renderPlayable(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView,
    ): Flow<Int> {
        // Get view from pool instead of creating new one
        val storyVideoView = videoViewPool.inflateView(contentView)

        val videoUrl = extractContentUrl(content)

        if (videoUrl != null) {
            val mediaSource = VideoCache.getMediaSourceFactory().createMediaSource(MediaItem.fromUri(videoUrl))
            val exoplayer = playerLazy.value
            exoplayer.setMediaSource(mediaSource)
            exoplayer.volume = if(metadata?.mute == true ) 0f else 1f
            // Looping is what makes the progress flow's backwards check end the flow after the
            // first pass.
            exoplayer.repeatMode = Player.REPEAT_MODE_ONE
            exoplayer.playWhenReady = true
            exoplayer.prepare()

            // Set player to the view
            storyVideoView.player = exoplayer

            // Show loader if needed
            if(metadata?.showLoader == true) {
                storyVideoView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS)
            } else {
                storyVideoView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER)
            }
        }

        return createProgressFlow()
    }


    /**
     * This context needs no start-up work, so the method is empty.
     */
    override suspend fun start() {
    }
}

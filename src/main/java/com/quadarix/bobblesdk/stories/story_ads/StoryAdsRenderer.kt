/*
 * Renders prediction stories: video stories play through one shared, lazily built ExoPlayer shown
 * in a pooled video view, and preview images load into pooled image views. renderPlayable loads
 * the video URL into that player and returns a progress flow read from the same player. play,
 * pause and onViewRecycled all act on that single instance, so starting a new video replaces
 * whatever was playing. preCacheContent warms the video and image caches ahead of rendering.
 * export copies a video story into an mp4 under the cache's sharing folder and returns it with a
 * FileProvider URI.
 */
package com.quadarix.bobblesdk.stories.story_ads

import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.preloadImage
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.core.utils.renderUrlFit
import com.quadarix.bobblesdk.core.views.ImpressionImageView
import com.quadarix.bobblesdk.stories.cache.VideoCache
import com.quadarix.bobblesdk.stories.data.pojo.PredictionStory
import com.quadarix.bobblesdk.stories.data.pojo.PredictionVideoStory
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.BobbleStoryVideoView
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.StoryVideoViewPool
import com.quadarix.bobblesdk.stories.domain.exoplayer.ExoPlayerExportManager
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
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

class StoryAdsRenderer : ContentRenderingContext() {
    /**
     * Built from the app context on first use, and that one instance serves every view this
     * renderer shows.
     */
    private val playerLazy by lazy {
        ExoPlayer.Builder(BobbleStorySDK.appContext).build()
    }

    private val player get() = playerLazy

    private val exportManagerLazy by lazy {
        ExoPlayerExportManager()
    }

    private val exportManager get() = exportManagerLazy

    /**
     * Views are inflated into a BobbleContentView from these pools, returned in onViewRecycled and
     * dropped in clearViewPool.
     */
    private val videoViewPool = StoryVideoViewPool(4)

    private val imageViewPool = ImpressionImageViewPool(4)

    /**
     * Any PredictionStory passes here, but getContentUrl throws for subtypes other than
     * PredictionVideoStory, so renderPlayable and preCacheContent raise for them.
     */
    override fun canRender(content: BobbleContent): Boolean {
        return content is PredictionStory
    }

    override suspend fun start() {

    }

    /**
     * Callers wrap the result in ?.let, so a null mp4Url skips playback, caching or export instead
     * of failing.
     */
    private fun getContentUrl(content: BobbleContent): String? {
        return when (content) {
            is PredictionVideoStory -> {
                content.mp4Url
            }
            else -> throw Exception("Unsupported content format")
        }
    }

    // Emits the playback progress in percent every 50 ms until the video loops back, then 100
    private fun createPlaybackProgressFlow(): Flow<Int> {
        return flow<Int> {
            var previousProgress = -1
            while(true) {
                // The ratio is taken in float before truncating, because Long division would give
                // 0 until the end; at 2500 ms of 10000 ms this yields 25.
                val progress = ((player.currentPosition.toFloat() /  player.duration) * 100).toInt()
                emit(progress)

                // The player repeats the item, so the position jumps back near zero after the end,
                // and a drop marks one full pass; for example 98 followed by 1 ends the loop.
                if (progress < previousProgress) {
                    break
                }

                previousProgress = progress
                delay(50)
            }

            // distinctUntilChanged drops repeats, such as while paused, and conflate lets a slow
            // collector skip to the newest value; flowOn runs the polling of player on the main
            // thread.
            emit(100)
        }.distinctUntilChanged()
            .conflate()
            .flowOn(Dispatchers.Main)
    }

    override fun renderPlayable(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        // The view is inflated even when the URL is null, so the caller still gets a view and a
        // progress flow.
        val videoView = videoViewPool.inflateView(contentView) as BobbleStoryVideoView
        getContentUrl(content)?.let { url ->
            val uri = MediaItem.fromUri(url)
            val mediaSource = VideoCache.getMediaSourceFactory().createMediaSource(uri)

            player.setMediaSource(mediaSource)
            // Only an explicit true mutes; null metadata plays with sound.
            player.setVolume(if (metadata?.mute == true) 0F else 1F)
            // Value 1 is ExoPlayer's repeat-one mode, and the progress flow relies on this looping
            // to detect the end of a pass.
            player.setRepeatMode(1)
            player.setPlayWhenReady(true)
            player.prepare()

            videoView.setPlayer(player)
            // Null metadata leaves the loader off.
            if (metadata?.showLoader == true)
                videoView.setShowBuffering(2)
            else
                videoView.setShowBuffering(0)
        }

        // The flow is cold, so polling starts only when a caller collects it.
        return createPlaybackProgressFlow()
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Nothing is inflated when previewUrl is null; the load runs in the view's
        // recycleAbleScope.
        contentView.recycleAbleScope.launch {
            content.previewUrl?.let { previewUrl ->
                val imageView =
                    imageViewPool.inflateView(contentView) as ImpressionImageView

                if (metadata?.fitXY == true) {
                    imageView.renderUrlFit(previewUrl)
                } else {
                    imageView.renderUrl(previewUrl)
                }
            }
        }
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        getContentUrl(content)?.let { url ->
            VideoCache.preloadVideo(url)
        }

        // A non-video story throws in getContentUrl before this preview preload is reached.
        content.previewUrl?.let { url ->
            BobbleStorySDK.appContext.preloadImage(url)
        }
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        return withContext(Dispatchers.IO) {
            when (content) {
                is PredictionVideoStory -> {
                    // The file is named by normalisedTitle, so two stories with the same
                    // normalised title write to the same path.
                    val fileForExport = withContext(Dispatchers.IO) {
                        File(
                            FileUtil.createDirAndGetPath(
                                BobbleStorySDK.cacheDir,
                                "sharing",
                            ), "${content.normalisedTitle}.mp4"
                        )
                    }
                    getContentUrl(content)?.let { url ->
                        var failed = false
                        // The flow is collected to completion so the file is written before its
                        // URI is built; catch swallows any error and records it in failed.
                        exportManager.exportToFile(url, fileForExport.absolutePath)
                            .catch {
                                failed = true
                            }
                            .collect { }
                        // The URI is built whether or not the export failed; only failed decides
                        // the result.
                        val exportUri = withContext(Dispatchers.IO) {
                            FileProvider.getUriForFile(
                                BobbleStorySDK.appContext, BobbleStorySDK.fileProviderAuthority,
                                fileForExport
                            )
                        }
                        // The labelled return leaves the outer IO block with this Result.
                        return@withContext if (!failed) Result.success(
                            BobbleContentOutput(
                                content,
                                null,
                                fileForExport.absolutePath,
                                exportUri,
                                "video/mp4"
                            )
                        ) else Result.failure(Exception("Something went wrong"))
                    } ?: Result.failure(Exception("No URL found"))
                }

                else -> Result.failure(Exception("Unsupported content format"))
            }
        }
    }

    override fun play(contentView: BobbleContentView) {
        player.play()
    }

    override fun pause(contentView: BobbleContentView) {
        player.pause()
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // The shared player stops before the view goes back to the pool.
        player.stop()
        videoViewPool.recycle(contentView)
        imageViewPool.recycle(contentView)
    }

    override fun dispose() {
        // The base class cleanup runs first, then the shared player is released.
        super.dispose()
        player.release()
    }

    override fun clearViewPool() {
        videoViewPool.clear()
        imageViewPool.clear()
    }
}

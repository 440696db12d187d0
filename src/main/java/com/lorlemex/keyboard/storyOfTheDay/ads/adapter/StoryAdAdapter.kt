/*
 * Renders an ad story inside the story viewer and drives its timeline. onCreateView inflates the
 * ad layout. play then loads the story's native ad as either an ExoPlayer video or a Glide image,
 * and returns a progress flow. That flow either polls the player stored on the MonetizationStory
 * or counts through the SDK's ad display interval. A shared pause flag is set by pause and cleared
 * by resume and by retry, and it freezes only the timer path. Load results report DISPLAYED,
 * FAILED or CLICKED events through the AdManager, show or hide the CTA row, and on failure swap in
 * a retry view that calls retryLoading.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.adapter

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import adutils.isVideoAd
import analytics2.ErrorEventLogger
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.lorlemex.keyboard.databinding.StoryAdBinding
import com.lorlemex.keyboard.databinding.StoryAdImageBinding
import com.lorlemex.keyboard.databinding.StoryAdRetryBinding
import com.lorlemex.keyboard.databinding.StoryAdVideoBinding
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd
import com.lorlemex.keyboard.storyOfTheDay.ads.helper.AdManager
import com.lorlemex.keyboard.storyOfTheDay.ads.helper.MonetizationStory
import com.lorlemex.keyboard.storyOfTheDay.ads.ui.StoryAdBottomCtaView
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.util.CommonUtils
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories.cache.VideoCache
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class StoryAdAdapter : StoryAdapter() {

    /**
     * One flag for every story this adapter shows; only the timer branch of progressFlow reads it,
     * so video progress follows the player instead.
     */
    private var pause: Boolean = false

    /**
     * Null for stories that are not MonetizationStory or have no player yet, which sends
     * progressFlow to its timer branch.
     */
    private fun getExoplayer(story: Story): ExoPlayer? {
        val monetizationStory = story as? MonetizationStory
        return monetizationStory?.exoPlayer
    }

    /**
     * Emits whole percentages for the story timeline. distinctUntilChanged drops the repeats that
     * 50 ms polling produces, and flowOn(Main) runs the polling and the player reads on the main
     * thread.
     */
    private fun progressFlow(story: Story): Flow<Int> {
        return (flow {
            val exoplayer = getExoplayer(story)
            if (exoplayer != null) {
                // Follow the video position until it moves backwards.
                var progress = -1;
                while (true) {
                    // Example: position 3000 ms of duration 12000 ms gives 25; a reading lower
                    // than the previous one ends the loop, and then 100 follows.
                    val currentProgress =
                        ((exoplayer.currentPosition.toFloat() / exoplayer.duration) * 100).toInt()
                    emit(currentProgress)
                    if (currentProgress < progress) {
                        break
                    }
                    progress = currentProgress
                    delay(50)
                }

            } else {
                // Without a video, advance over the configured display interval, holding while paused.
                var currentTime = 0L
                // Example: an interval of 5 seconds gives a duration of 5000 ms and a step of
                // 0.02, so at 2500 ms the value is 50. The loop stops only on exact equality,
                // which 50 ms steps reach because the duration is a multiple of 1000.
                val duration = BobbleStorySDK.getAdDisplayInterval() * 1000L
                val step = 100f / duration
                while (currentTime != duration) {
                    emit((currentTime * step).toInt())
                    // While paused, the same value is emitted again and then suppressed by
                    // distinctUntilChanged, so the timeline holds.
                    if (!pause) {
                        currentTime += 50
                    }
                    delay(50)
                }
            }
            // Both branches finish with 100, which marks the story as complete.
            emit(100)
        }).distinctUntilChanged().flowOn(Dispatchers.Main)
    }

    /**
     * Glide callback for image ads. On success it reports DISPLAYED and shows the CTA row only
     * when ctaItems is non-empty; on failure it reports FAILED and shows the retry view. The casts
     * rely on setupBobbleAd creating it only after its StoryAdBinding check.
     */
    class PreviewLoadListener internal constructor(
        private val manager: AdManager?,
        private val adapter: StoryAdAdapter,
        private val binding: ViewBinding,
        private val ad: NativeRecommendationAd,
        private val story: MonetizationStory,
    ) : GlideRequestListener {


        override fun onComplete(success: Boolean) {
            if (success) {
                manager?.setUpAdsEvents(
                    "BobbleAPI",
                    "native",
                    manager.nativeUUID,
                    manager.bobbleNativeAd?.title,
                    BobbleConstants.MONETIZATION_EVENT_STATUS.DISPLAYED,
                    manager.bobbleNativeAd?.previewResourceType,
                    manager.bobbleNativeAd?.recommendationIdentifier, "",
                    manager.bobbleNativeAd?.source,
                )

                adapter.toggleCtaVisibility(
                    binding as StoryAdBinding,
                    !(ad.ctaItems.isNullOrEmpty()),
                )
            } else {
                manager?.setUpAdsEvents(
                    "BobbleAPI",
                    "native",
                    manager.nativeUUID,
                    manager.bobbleNativeAd?.title,
                    BobbleConstants.MONETIZATION_EVENT_STATUS.FAILED,
                    manager.bobbleNativeAd?.previewResourceType,
                    manager.bobbleNativeAd?.recommendationIdentifier, "",
                    manager.bobbleNativeAd?.source,
                )
                adapter.showErrorView(binding as StoryAdBinding, story)
            }
        }
    }

    /**
     * Builds the CTA buttons, then fills adContainer with either a video player or an image,
     * depending on isVideoAd. Events and the CTA visibility change only after the media reports a
     * result.
     */
    private fun setupBobbleAd(
        ad: NativeRecommendationAd,
        manager: AdManager?,
        viewBinding: ViewBinding,
        story: MonetizationStory
    ) {
        // With any other binding nothing is loaded, but play still returns a running progress
        // flow.
        if (viewBinding !is StoryAdBinding) {
            return
        }
        val context = viewBinding.root.context

        // ctaItems is written back to JSON through a raw List adapter and read again as typed
        // ButtonConfig objects. A parse failure is only logged, so the media below still loads.
        runCatching {
            val listType = Types.newParameterizedType(
                List::class.java,
                StoryAdBottomCtaView.ButtonConfig::class.java
            )
            ad.ctaItems?.let {
                BobbleCoreSDK.moshi.adapter<List<StoryAdBottomCtaView.ButtonConfig>>(listType)
                    .fromJson(BobbleCoreSDK.moshi.adapter(List::class.java).toJson(it))?.let {
                        viewBinding.ctaView.addButton(it) { button ->
                            if (button.deeplink != null) {
                                manager?.setUpAdsEvents(
                                    "BobbleAPI",
                                    "native",
                                    manager.nativeUUID,
                                    manager.bobbleNativeAd?.title,
                                    BobbleConstants.MONETIZATION_EVENT_STATUS.CLICKED,
                                    manager.bobbleNativeAd?.previewResourceType,
                                    manager.bobbleNativeAd?.recommendationIdentifier,
                                    "",
                                    manager.bobbleNativeAd?.source,
                                    "",
                                    button.text
                                )
                                BobbleCoreSDK.applicationScope.launch {
                                    CommonUtils.openUrlInPackage(null, context, button.deeplink)
                                }
                            }
                        }
                    }
            }
        }.onFailure {
            BobbleCoreSDK.appController.logException("StoryAdAdapter", it)
        }

        if (ad.isVideoAd()) {
            val videoBinding =
                StoryAdVideoBinding.inflate(
                    LayoutInflater.from(context),
                    viewBinding.adContainer,
                    true
                )
            // Any player left from an earlier play of this story is released before a new one
            // replaces it.
            story.exoPlayer?.release()
            story.exoPlayer = null
            story.exoPlayer = ExoPlayer.Builder(BobbleCoreSDK.applicationContext).build()
            // A missing URL becomes an empty string rather than null; the player's error callback
            // then handles the failure.
            val source = VideoCache.getMediaSourceFactory().createMediaSource(
                MediaItem.fromUri(
                    ad.previewResourceURL ?: ""
                )
            )
            story.exoPlayer?.apply {
                setMediaSource(source)
                playWhenReady = true
                seekTo(0)
                prepare()
                play()
            }
            story.exoPlayer?.addListener(object : Player.Listener {
                // Readiness can return after buffering, so this flag keeps DISPLAYED to one report
                // per player.
                private var displayedSent = false

                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    // 3 is Player.STATE_READY: the CTA row appears only once the video can play.
                    if (playbackState == 3) {
                        toggleCtaVisibility(
                            viewBinding,
                            !(ad.ctaItems.isNullOrEmpty())
                        )
                        if (!displayedSent) manager?.bobbleNativeAd?.let {
                            displayedSent = true
                            manager?.setUpAdsEvents(
                                "BobbleAPI",
                                "native",
                                manager.nativeUUID,
                                it.title,
                                BobbleConstants.MONETIZATION_EVENT_STATUS.DISPLAYED,
                                it.previewResourceType,
                                it.recommendationIdentifier, "", it.source,
                            )
                        }
                    }
                }

                // The retry view always appears. The FAILED event and the error log are sent only
                // when the manager holds a bobbleNativeAd.
                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    showErrorView(viewBinding, story)
                    manager?.bobbleNativeAd?.let {
                        manager?.setUpAdsEvents(
                            "BobbleAPI",
                            "native",
                            manager.nativeUUID,
                            it.title,
                            BobbleConstants.MONETIZATION_EVENT_STATUS.FAILED,
                            it.previewResourceType,
                            it.recommendationIdentifier, "", it.source,
                        )
                        ErrorEventLogger.logError(
                            "kb_home",
                            BobbleKeyboard.packageName,
                            "",
                            error.message,
                            "story",
                            "view"
                        )
                    }
                }
            })
            videoBinding.root.player = story.exoPlayer
        } else {
            val imageView = StoryAdImageBinding.inflate(
                LayoutInflater.from(context),
                viewBinding.adContainer,
                true
            )
            // Gives the image view the manager, the same one the load listener reports through.
            imageView.adImage.adManager = manager
            // If the context cannot take a Glide load, no image or listener callback ever arrives,
            // while the timer progress still runs to 100.
            if (GeneralUtils.isValidContextForGlide(context)) {
                Glide.with(context).load(ad.previewResourceURL)
                    .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(context))).centerInside().listener(
                        PreviewLoadListener(manager, this, viewBinding, ad, story)
                    )
                    .into(imageView.adImage)
            }
        }
    }

    /**
     * Hides progress and the CTA row, then inflates the retry layout into adContainer. A tap
     * clears preCached and the pause flag, shows progress again, hides the retry view and hands
     * control to retryLoading.
     */
    internal fun showErrorView(viewBinding: StoryAdBinding, story: Story) {
        viewBinding.progressView.isVisible = false
        toggleCtaVisibility(viewBinding, false)
        val errorView = StoryAdRetryBinding.inflate(
            LayoutInflater.from(viewBinding.adContainer.context),
            viewBinding.adContainer,
            true
        )
        errorView.retryButton.setOnClickListener {
            if (story is MonetizationStory) {
                story.preCached = false
            }
            pause = false
            viewBinding.progressView.isVisible = true
            errorView.root.isInvisible = true
            retryLoading?.invoke()
        }
    }

    internal fun toggleCtaVisibility(viewBinding: StoryAdBinding, visible: Boolean) {
        viewBinding.ctaView.isVisible = visible
    }

    /**
     * The close button forwards to onClose; the binding is not attached to the parent here.
     */
    override fun onCreateView(parent: ViewGroup): ViewBinding {
        val viewBinding = StoryAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        viewBinding.closeButton.setOnClickListener {
            onClose?.invoke()
        }
        return viewBinding
    }

    /**
     * Only MonetizationStory has anything to tear down; other stories are ignored.
     */
    override fun onDestroyView(viewBinding: ViewBinding, story: Story?) {
        if (story is MonetizationStory) {
            story.destroyStory()
        }
    }

    /**
     * The flag is set even for a null story, which also freezes the timer of the next story shown.
     */
    override fun pause(viewBinding: ViewBinding, story: Story?) {
        if (story != null)
            getExoplayer(story)?.pause()
        pause = true
    }

    /**
     * Stories that are not MonetizationStory get a progress flow only. For ad stories the CTA row
     * stays hidden until the media loads. Any ad other than NativeRecommendationAd goes straight
     * to the retry view, and that cast assumes a StoryAdBinding.
     */
    override suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int> {
        if (story !is MonetizationStory) {
            return progressFlow(story)
        }

        if (viewBinding is StoryAdBinding) {
            toggleCtaVisibility(viewBinding, false)
        }

        when (val ad = story.getNativeAd()) {
            is NativeRecommendationAd -> {
                setupBobbleAd(ad, story.adManager, viewBinding, story)
            }

            else -> {
                showErrorView((viewBinding as StoryAdBinding), story)
            }
        }

        return progressFlow(story)
    }


    /**
     * Clears the flag for any story, so a paused timer continues from the value where it stopped.
     */
    override fun resume(viewBinding: ViewBinding, story: Story?) {
        if (story != null)
            getExoplayer(story)?.play()
        pause = false
    }

    /**
     * Fixed key for this story-ad adapter.
     */
    override val identifier: String
        get() {
            return "story-ad"
        }
}

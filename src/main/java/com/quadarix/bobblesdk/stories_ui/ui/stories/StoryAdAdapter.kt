/*
 * Renders ad stories in one of two layouts, chosen once by the placement passed in: a SOTD layout
 * driven by its content story view, or a vertical layout with a player, a loader and a CTA button
 * bar. The host calls onCreateView to inflate the binding for that placement, setStaticContent to
 * fill in the buttons and the loader, and play to start playback. It then calls pause and resume
 * as visibility changes, and onDestroyView at the end. Each entry point that takes a binding
 * checks it against the placement and throws on a mismatch. CTA taps come back through onCtaClick,
 * which turns them into share or ad-click callbacks, and a short delayed job tells single taps on
 * the vertical player from double taps.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding

import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.story_ads.StoryAdClickPayload
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory
import com.quadarix.bobblesdk.stories.story_ads.StoryPlacement
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.CtaType
import com.quadarix.bobblesdk.stories_ui.databinding.SotdBinding
import com.quadarix.bobblesdk.stories_ui.databinding.VerticalStoryBinding
import com.quadarix.bobblesdk.stories_ui.story_ads.StoryAdsCallbacks
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView

import java.util.UUID

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

/** Adapter responsible for showing story ads, vertical and sotd both */
internal class StoryAdAdapter(private val placement: StoryPlacement) : StoryAdapter(), StoryAdsCallbacks {

    /**
     * Pending mute job started by the first tap on the vertical player. While it is still active,
     * a second tap counts as a double tap.
     */
    private var playJob: Job? = null
    var playerListener: StoryPlayerView.StoryPlayerListener? = null

    var onDownloadClick: (() -> Unit)? = null

    var onAdClicked: ((StoryAdClickPayload) -> Unit)? = null

    var onMoreOptionsClick: ((View, Story) -> Unit)? = null

    /**
     * True only when the binding class is the one inflated for this adapter's placement. Pause,
     * resume, play and onDestroyView throw IllegalStateException when it is false.
     */
    private fun matchesBinding(binding: ViewBinding) = when (placement) {
        StoryPlacement.SOTD -> binding is SotdBinding
        StoryPlacement.VERTICAL_STORY -> binding is VerticalStoryBinding
    }

    override fun pause(viewBinding: ViewBinding, story: Story?) {
        if (!matchesBinding(viewBinding)) throw IllegalStateException("Wrong Layout Binding to render StoryAds $viewBinding")
        (viewBinding as? SotdBinding)?.contentStoryView?.pause()
        (viewBinding as? VerticalStoryBinding)?.storyPlayer?.play() //Vertical Story Ad is always playing!
    }

    override fun resume(viewBinding: ViewBinding, story: Story?) {
        if (!matchesBinding(viewBinding)) throw IllegalStateException("Wrong Layout Binding to render StoryAds $viewBinding")
        (viewBinding as? SotdBinding)?.contentStoryView?.resume()
        (viewBinding as? VerticalStoryBinding)?.storyPlayer?.play() //Vertical Story Ad is always playing!!

    }

    /**
     * Tells a single tap from a double tap using a 500 ms window. Example: a tap at 0 ms launches
     * the job; a tap at 300 ms finds it active, cancels the mute and fires onDownloadClick; a tap
     * at 700 ms finds the job finished and starts a new window.
     */
    private fun onPlayButtonClick(adapter: StoryAdAdapter, view: View) {
        val i = adapter.playJob
        if (i == null || !i.isActive) {
            adapter.playJob = BobbleCoreSDK.applicationScope.launch {
                // The mute runs only if no second tap cancels the job within this delay.
                delay(500)
                adapter.playerListener?.muteVideo()
            }
        } else {
            adapter.playJob?.cancel()
            adapter.onDownloadClick?.invoke()
        }
    }


    /**
     * Both branches need a Story.StoryAd and a matching binding, or they throw.
     */
    override suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int>? {
        if (story !is Story.StoryAd) throw IllegalStateException("Only Story Ad Allowed")
        if (!matchesBinding(viewBinding)) throw IllegalStateException("Wrong Layout Binding to render StoryAds $viewBinding")
        when (placement) {
            StoryPlacement.SOTD -> {
                if (viewBinding is SotdBinding) {
                    // The bottom bar with story details is set up only when the story is a
                    // BaseApiStory with a non-empty tag list; otherwise the bar is hidden.
                    if (story.bobbleStory is BaseApiStory && story.bobbleStory.tags?.isNotEmpty() == true) {
                        viewBinding.contentStoryView.storyDetails = story
                        viewBinding.contentStoryView.deeplinkListener = { url ->
                            playerListener?.onDeeplinkClick(url)
                        }
                    } else {
                        viewBinding.contentStoryView.hideBottomBar()
                    }
                    // Returns null when no rendering context is set, so nothing plays.
                    return renderingContext?.let { ctx ->
                        viewBinding.contentStoryView.setPlayableContent(
                            story.bobbleStory,
                            ctx,
                            story.contentMetadata
                        )
                    }
                }
            }
            StoryPlacement.VERTICAL_STORY -> {
                if (viewBinding is VerticalStoryBinding) {
                    // The loader stays on until the player reports status 1.
                    viewBinding.loader.isVisible = true // Show Full Screen Loader
                    renderingContext?.let { ctx ->
                        viewBinding.storyPlayer.contentRenderingContext = ctx
                        // collectLatest suspends here until the player's status flow completes, so
                        // play does not return while the vertical ad is playing. onViewed fires on
                        // each emitted 1.
                        viewBinding.storyPlayer.setPlayableContent(story.bobbleStory, story.contentMetadata)
                            .collectLatest { status ->
                                if (status == 1) {
                                    viewBinding.loader.isVisible = false
                                    onViewed?.invoke(story)
                                }
                            }
                    }
                    // The vertical branch reports progress through the loader and onViewed rather
                    // than through the returned flow, so an empty flow is returned.
                    return emptyFlow()
                }
            }
        }
        throw IllegalStateException("No binding resolved")
    }

    /**
     * Inflates the layout for this placement without attaching it to the parent. The SOTD view
     * routes CTA taps back to this adapter and the close tap to onClose.
     */
    override fun onCreateView(parent: ViewGroup): ViewBinding {
        return when (placement) {
            StoryPlacement.SOTD -> {
                val inflater = LayoutInflater.from(parent.context)
                SotdBinding.inflate(inflater, parent, false).also {
                    it.contentStoryView.updateDebuggableTextView()
                    it.contentStoryView.storyAdsCTAClick = this@StoryAdAdapter
                    it.contentStoryView.crossTapListener = onClose
                }
            }
            StoryPlacement.VERTICAL_STORY -> {
                val inflater = LayoutInflater.from(parent.context)
                VerticalStoryBinding.inflate(inflater, parent, false).also {
                    if ("release".contentEquals("qa")) {
                        it.debugLabel.text = "STORY_AD"
                        it.debugLabel.isVisible = true
                    }
                    // Taps on the vertical player go through the single or double tap check.
                    it.storyPlayer.setOnClickListener { view ->
                        onPlayButtonClick(this@StoryAdAdapter, view)
                    }
                }
            }
        }
    }

    /**
     * Lets the view for this placement release its playback state.
     */
    override fun onDestroyView(viewBinding: ViewBinding, story: Story?) {
        if (!matchesBinding(viewBinding)) throw IllegalStateException("Unexpected binding $viewBinding")
        (viewBinding as? SotdBinding)?.contentStoryView?.onViewDestroy()
        (viewBinding as? VerticalStoryBinding)?.storyPlayer?.onViewRecycled()
    }

    /**
     * SOTD needs no static content here, because its details are set in play.
     */
    override fun setStaticContent(
        viewBinding: ViewBinding,
        story: Story
    ) {
        if (story !is Story.StoryAd) throw IllegalStateException("Only Story Ad Allowed")
        when (placement) {
            StoryPlacement.SOTD -> {}
            StoryPlacement.VERTICAL_STORY -> {
                if (viewBinding is VerticalStoryBinding) {
                    // Any non-null tag list, even an empty one, sets hasCta and keeps the bottom
                    // buttons.
                    var hasCta = false
                    (story.bobbleStory as? BaseApiStory)?.tags?.let { ctaList ->
                        viewBinding.btnBarLayout.setCtaButtons(ctaList, placement, this@StoryAdAdapter, story)
                        hasCta = true
                    }
                    if (!hasCta) viewBinding.btnBarLayout.hideBottomButtons()

                    viewBinding.btnBarLayout.moreOptionsClick = { view ->
                        onMoreOptionsClick?.invoke(view, story)
                    }

                    viewBinding.btnBarLayout.playerListener = { type, count, id ->
                        playerListener?.onButtonClick(story, type, count, id)
                    }
                    // The loader gets the story content here, so play can show it before playback
                    // starts. Without a rendering context, neither the player nor the loader is
                    // set up.
                    renderingContext?.let { ctx ->
                        viewBinding.storyPlayer.contentRenderingContext = ctx
                        viewBinding.loader.contentRenderingContext = ctx
                        viewBinding.loader.setContent(story.bobbleStory, story.contentMetadata)
                    }
                }
            }
        }
    }

    override val identifier get() = "story_ads"

    /**
     * Share and click CTAs are handled, and every other CTA type is ignored.
     */
    override fun Cta.onCtaClick(story: Story) {
        when (ctaType) {
            CtaType.SHARE -> {
                onShare?.invoke(story)
            }
            CtaType.CLICK -> {
                val storyObj = (story as? Story.StoryAd)?.bobbleStory?.smartSuggestionStoryResponsePayload
                // Values on the Cta win, and the story payload supplies a value only when the
                // Cta's own is null or empty. Example: a Cta with an empty clickUrl and a payload
                // that has one yields the payload's clickUrl.
                val clickUrl: String? = if (this.clickUrl.isNullOrEmpty()) storyObj?.clickUrl else this.clickUrl
                val deepLink: String? = if (deeplink.isNullOrEmpty()) storyObj?.deepLink else deeplink
                onAdClicked?.invoke(
                    StoryAdClickPayload(
                        deepLinkUrl = deepLink,
                        clickUrl = clickUrl,
                        clickId = UUID.randomUUID().toString(),
                        smartSuggestionStoryResponsePayload = storyObj
                    )
                )
            }
            else -> {}
        }
    }

}

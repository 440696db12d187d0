/*
 * Displays vertical video stories: it inflates a VerticalStoryBinding, fills the button bar and
 * loader with a story's static content, then plays the content through StoryPlayerView and sends
 * taps and button clicks to callbacks set from outside. Each method that receives a binding or
 * story checks its concrete type and throws IllegalStateException on a mismatch. play suspends
 * while it collects the player's event flow, hiding the loader on event 1. One click job, shared
 * by every view this adapter inflates, tells single taps from double taps.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory
import com.quadarix.bobblesdk.stories_ui.databinding.VerticalStoryBinding
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

/**
 * Vertical Story Adapter
 * @constructor Create empty Vertical story view adapter
 */
class VerticalStoryViewAdapter : StoryAdapter() {
    var onDownloadClick: (() -> Unit)? = null
    /**
     * Pending single-tap action. It is shared by all inflated views, so a tap on one view can pair
     * with an earlier tap on another.
     */
    private var job: Job? = null
    var playerListener: StoryPlayerView.StoryPlayerListener? = null
    var onMoreOptionsClick: ((View, Story) -> Unit)? = null
    override suspend fun play(
        viewBinding: ViewBinding, story: Story
    ): Flow<Int> {
        if (story !is Story.VerticalStory) {
            throw IllegalStateException("Only VerticalContentStory allowed")
        }
        if (viewBinding !is VerticalStoryBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }

        viewBinding.apply {
            loader.visibility = View.VISIBLE
            // When renderingContext is null, no content is handed to the player and the loader
            // stays visible.
            renderingContext?.let {
                storyPlayer.contentRenderingContext = it
                val result = storyPlayer.setPlayableContent(
                    story.bobbleStory,
                    story.contentMetadata
                )
                // collectLatest suspends until the player's flow completes, so play returns only
                // after playback events end.
                result.collectLatest { event ->
                    // Playback event 1: hide the loader once content starts playing
                    if (event == 1) {
                        loader.visibility = View.GONE
                    }
                }
            }

        }
        // The returned flow never emits; progress reaches the caller only through the loader and
        // the player itself.
        return emptyFlow()
    }

    override fun pause(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is VerticalStoryBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }
        viewBinding.storyPlayer.pause()
    }

    override fun resume(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is VerticalStoryBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }
        viewBinding.storyPlayer.play()
    }

    override val identifier: String get() {
        return "vertical-story"
    }

    override fun onCreateView(parent: ViewGroup): ViewBinding {
        val viewBinding = VerticalStoryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // A second tap within 500 ms counts as a double tap; a single tap mutes the video
        viewBinding.storyPlayer.setOnClickListener {
            // While the 500 ms timer is still running, a second tap cancels the pending mute and
            // fires onDownloadClick instead, so a double tap never mutes.
            if (job != null && job!!.isActive) {
                job!!.cancel()
                onDownloadClick?.invoke()
            } else {
                // The first tap only schedules the mute; e.g. a tap at 0 ms with no second tap by
                // 500 ms calls muteVideo.
                job = GlobalScope.launch {
                    delay(500L)
                    playerListener?.muteVideo()
                }
            }
        }
        return viewBinding
    }

    override fun setStaticContent(viewBinding: ViewBinding, story: Story) {
        if (story !is Story.VerticalStory) {
            throw IllegalStateException("Only VerticalContentStory allowed")
        }
        if (viewBinding !is VerticalStoryBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }
        // CTA buttons are set only for a BaseApiStory with at least one CTA item; a missing
        // share count shows as "0".
        if (story.bobbleStory is BaseApiStory && !story.bobbleStory.ctaDetails?.items.isNullOrEmpty()) {
            // items is non-null and non-empty here, because the condition above has already
            // checked it.
            val items = story.bobbleStory.ctaDetails?.items
            viewBinding.btnBarLayout.setCtaButtons(
                items,
                story.bobbleStory.noOfShares?.let { StoriesUtils.formatCount(it) } ?: "0"
            )
        }
        viewBinding.apply {
            // These lambdas capture the story passed in, so clicks report whichever story was
            // bound here last.
            btnBarLayout.playerListener = { buttonType, teamName, data ->
                playerListener?.onButtonClick(story, buttonType, teamName, data)
            }
            btnBarLayout.moreOptionsClick = {
                onMoreOptionsClick?.invoke(it, story)
            }
            // The loader is given the same story and metadata, so it shows this story's content
            // until play hides it.
            renderingContext?.let {
                storyPlayer.contentRenderingContext = it
                loader.contentRenderingContext = it
                loader.setContent(story.bobbleStory, story.contentMetadata)

            }
        }
    }

    override fun onDestroyView(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is VerticalStoryBinding) {
            throw IllegalStateException("Only VerticalStoryContentBinding allowed")
        }
        // Only the player is released; the click job and listeners are left as they are.
        viewBinding.storyPlayer.onViewRecycled()
    }
}

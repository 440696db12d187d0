/*
 * Renders content stories inside SotdBinding views and forwards pause, resume and destroy to
 * contentStoryView. play wires CTA deeplinks to playerListener and sets the share-count label. It
 * then hands the story and the inherited rendering context to the view and returns the view's
 * Flow<Int>, or null without a context. Every method that takes a binding requires SotdBinding.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory
import com.quadarix.bobblesdk.stories_ui.StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.databinding.SotdBinding
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import kotlinx.coroutines.flow.Flow

internal class ContentStoryAdapter : StoryAdapter() {

    override val identifier: String
        get() = "content"

    var playerListener: StoryPlayerView.StoryPlayerListener? = null

    /**
     * A close tap on the view goes to the inherited onClose handler.
     */
    override fun onCreateView(parent: ViewGroup): ViewBinding =
        SotdBinding.inflate(LayoutInflater.from(parent.context), parent, false).also { binding ->
            binding.contentStoryView.crossTapListener = onClose
        }

    override fun onDestroyView(viewBinding: ViewBinding, story: Story?) {
        // check throws IllegalStateException for any other binding type.
        check(viewBinding is SotdBinding) { "Only StoryContentBinding allowed" }
        viewBinding.contentStoryView.onViewDestroy()
    }

    override fun pause(viewBinding: ViewBinding, story: Story?) {
        check(viewBinding is SotdBinding) { "Only StoryContentBinding allowed" }
        viewBinding.contentStoryView.pause()
    }

    /**
     * Anything other than a ContentStory throws through error. CTA wiring happens only for API
     * stories with at least one CTA item; otherwise neither storyDetails nor the deeplink listener
     * is set here.
     */
    override suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int>? {
        val contentStory = story as? Story.ContentStory ?: error("Only ContentStory allowed")
        check(viewBinding is SotdBinding) { "Only StoryContentBinding allowed" }

        // Set up the CTA deeplink handling
        if (contentStory.bobbleStory is BaseApiStory &&
            contentStory.bobbleStory.ctaDetails?.items?.isNotEmpty() == true) {

            viewBinding.contentStoryView.storyDetails = contentStory
            viewBinding.contentStoryView.deeplinkListener = { contentDeeplink ->
                // Forward the deeplink to the player listener
                playerListener?.onDeeplinkClick(contentDeeplink)
            }
        }

        if (contentStory.bobbleStory is BaseApiStory &&
            contentStory.bobbleStory.ctaDetails?.items?.isNotEmpty() == true
        ) {
            viewBinding.contentStoryView.storyDetails = contentStory
        }

        val shareCount = contentStory.bobbleStory.noOfShares
        // A null share count is shown as "0".
        val formattedShareCount = shareCount?.let { StoriesUtils.formatCount(it) } ?: "0"

        viewBinding.contentStoryView.setShareCount("$formattedShareCount Shares")
        // Without a rendering context nothing is played and null is returned.
        return renderingContext?.let {
            viewBinding.contentStoryView.setPlayableContent(
                contentStory.bobbleStory,
                it,
                contentStory.contentMetadata
            )
        }

    }

    override fun resume(viewBinding: ViewBinding, story: Story?) {
        check(viewBinding is SotdBinding) { "Only StoryContentBinding allowed" }
        viewBinding.contentStoryView.resume()
    }

    /**
     * Unlike play, this label comes from a string resource with the count substituted into it.
     */
    fun setStoryCount(viewBinding: ViewBinding, shareCount: String) {
        check(viewBinding is SotdBinding) { "Only StoryContentBinding allowed" }
        viewBinding.contentStoryView.setShareCount(
            viewBinding.root.resources.getString(StoriesStringRes.shareCount).format(shareCount))
    }

}

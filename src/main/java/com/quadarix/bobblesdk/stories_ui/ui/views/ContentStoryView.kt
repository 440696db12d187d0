/*
 * A story page view that inflates its layout into itself and passes settings on to its child
 * views. Story details, the deeplink listener and the ad CTA callbacks go to the bottom bar, and
 * playback calls go to the playable view. setPlayableContent hands the rendering context and then
 * the content to the playable view, and returns that view's Flow of Int values unchanged. resume,
 * pause and onViewDestroy map to play, pause and onViewRecycled on the same playable view.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories_ui.BuildConfig
import com.quadarix.bobblesdk.stories_ui.databinding.ContentStoryBinding
import com.quadarix.bobblesdk.stories_ui.story_ads.StoryAdsCallbacks
import kotlinx.coroutines.flow.Flow

internal class ContentStoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Inflates the generated layout with this view as its parent, so the layout's children become
     * children of this ConstraintLayout.
     */
    private val binding: ContentStoryBinding = ContentStoryBinding.inflate(LayoutInflater.from(context), this)

    private var _bobbleContent: BobbleContent? = null

    var storyDetails: Story? = null
        set(value) {
            // Each of these setters pushes the value to the bottom bar first, then stores it in
            // the backing field so the getter returns the last assigned value.
            binding.bottomBar.story = value
            field = value
        }

    var deeplinkListener: ((String?) -> Unit)? = null
        set(value) {
            binding.bottomBar.deeplinkListener = value
            field = value
        }

    var storyAdsCTAClick: StoryAdsCallbacks? = null
        set(value) {
            binding.bottomBar.storyAdsCTAClick = value
            field = value
        }
    var crossTapListener: (() -> Unit)? = null
        set(value) {
            // Every assignment replaces the cross button's click listener; after assigning null
            // the button stays clickable, but the click does nothing because of the safe call.
            binding.crossTapButton.setOnClickListener {
                value?.invoke()
            }
            field = value
        }

    fun setPlayableContent(
        bobbleContent: BobbleContent,
        renderingContext: ContentRenderingContext,
        contentMetadata: ContentMetadata?,
    ): Flow<Int> {
        _bobbleContent = bobbleContent
        binding.playableView.contentRenderingContext = renderingContext
        return binding.playableView.setPlayableContent(bobbleContent, contentMetadata)
    }

    fun resume() {
        binding.playableView.play()
    }

    fun pause() {
        binding.playableView.pause()
    }
    fun onViewDestroy() {
        // Unlike pause, this calls onViewRecycled, so it is meant for when the page is torn down
        // rather than briefly hidden.
        binding.playableView.onViewRecycled()
    }

    fun hideBottomBar() {
        // INVISIBLE keeps the bar's layout space, so the surrounding constraints do not shift as
        // they would with GONE.
        binding.bottomBar.visibility = View.INVISIBLE
    }

    fun setShareCount(storyData: String) {
        // The string is shown as given, with no formatting or count parsing here.
        binding.bottomBar.shareStoryDescription.text = storyData
    }

    // Shows a debug label only on QA builds
    fun updateDebuggableTextView() {
        if (BuildConfig.BUILD_TYPE.contentEquals("qa")) {
            binding.debugText.text = "STORY_AD"
            binding.debugText.visibility = View.VISIBLE
        }
    }
}

package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.google.android.flexbox.FlexboxLayout
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.data.pojo.PredictionStory
import com.quadarix.bobblesdk.stories_ui.databinding.GridStoriesBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.takeWhile

/**
 * Lays out a summary story's items as cards in a flexbox grid, then plays its prediction items one
 * after another in grid order. currentIndex tells pause and resume which card to act on.
 */
class GridStoryAdapter: StoryAdapter() {

    override val identifier: String
        get() = "grid_content"

    /**
     * This only takes effect if it is set before onCreateView, which shows and wires the view-more
     * button. Play also calls it after the auto-advance delay.
     */
    var onViewMoreClick: (() -> Unit)? = null

    /**
     * Index of the playing card among gridLayout's children. It starts at 0 and only the flow
     * returned by play changes it.
     */
    private var currentIndex = 0

    /**
     * Read once, when the adapter is built. A null config counts as off, because play checks for
     * == true.
     */
    private val canViewMoreStoryAutoClick = ContentCoreSDK.contentCoreConfig?.storyConfig?.viewMoreStoryAutoClick

    override fun onCreateView(parent: ViewGroup): ViewBinding {
        val binding = GridStoriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.closeButton.setOnClickListener { onClose?.invoke() }
        // The button is made visible only here, so a callback assigned later leaves it untouched.
        if (onViewMoreClick != null) {
            binding.viewMoreButton.visibility = View.VISIBLE
            binding.viewMoreButton.setOnClickListener { onViewMoreClick?.invoke() }
        }
        return binding
    }

    override fun onDestroyView(
        viewBinding: ViewBinding,
        story: Story?
    ) {
    }

    override suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int> {
        if (story !is Story.SummaryStory) {
            error("Only SummaryStory allowed")
        }
        if (viewBinding !is GridStoriesBinding) {
            error("Only GridStoriesBinding allowed")
        }
        // Sets the number of columns. One item spans the full width, two to four items use two
        // columns, and five or more items, or none, use three.
        val styleItemPerRow = when (story.stories.size) {
            1 -> {
                1
            }
            2 -> {
                2
            }
            3 -> {
                2
            }
            4 -> {
                2
            }
            else -> {
                3
            }
        }

        // Consumes taps on the grid background
        viewBinding.root.setOnClickListener {

        }
        // Drops cards from an earlier play so child indexes match story.stories indexes, which the
        // flow, pause and resume all rely on.
        viewBinding.gridLayout.removeAllViews()
        story.stories.forEach { item ->
            val cardView = CardView(viewBinding.root.context)
            val view = BobbleContentView(viewBinding.root.context)
            renderingContext?.let { view.contentRenderingContext = it }
            val dpToPx12 = ViewUtil.dpToPx(12f, viewBinding.root.context)
            val dpToPx4 = ViewUtil.dpToPx(4f, viewBinding.root.context)
            // Width comes from the whole screen minus 12dp padding on each side, not from the
            // parent's measured width.
            val availableWidth = Resources.getSystem().displayMetrics.widthPixels - (dpToPx12 * 2)
            // aspectRatio must be non-null and written as "w:h". For example, "16:9" gives [16,
            // 9], so height = width / 16 * 9.
            val aspectRatio = item.aspectRatio!!.split(":").map { it.toFloat() }
            // Each card loses a 4dp margin on both sides. For example, a 1080px screen at density
            // 3 gives 12dp=36 and 4dp=12, so available width is 1008 and three per row gives
            // (1008-72)/3=312px.
            val width = (availableWidth - (dpToPx4 * styleItemPerRow * 2)) / styleItemPerRow
            val params =
                FlexboxLayout.LayoutParams(width, (width / aspectRatio[0] * aspectRatio[1]).toInt())
            params.setMargins(dpToPx4, dpToPx4, dpToPx4, dpToPx4)
            cardView.layoutParams = params
            cardView.setCardBackgroundColor(Color.TRANSPARENT)
            cardView.radius = ViewUtil.dpToPx(8f, viewBinding.root.context).toFloat()
            // Prediction cards hold the preview image as child 0 and the content view as child 1,
            // the position the flow, pause and resume read. Other items get their content set
            // right away.
            if (item is PredictionStory) {
                val previewImgView = ImageView(viewBinding.root.context)
                item.previewUrl?.let { previewImgView.renderUrl(it) }
                cardView.addView(previewImgView)
                cardView.addView(view)
            } else {
                view.setContent(item, null)
                cardView.addView(view)
            }
            // Tapping a card shares just that item, wrapped as a ContentStory.
            cardView.setOnClickListener {
                onShare?.invoke(Story.ContentStory(item, null))
            }
            viewBinding.gridLayout.addView(cardView)
        }
        return flow {
            // Reports 100 at once, before any item plays.
            emit(100)
            story.stories.forEachIndexed { index, item ->
                if (item !is PredictionStory) {
                    return@forEachIndexed
                }
                val cardView =
                    viewBinding.gridLayout.getChildAt(index) as CardView
                val view = cardView.getChildAt(1) as BobbleContentView
                // Set before playback starts so that pause and resume target this card.
                currentIndex = index
                // Plays the content until it reports 100
                view.setPlayableContent(
                    item,
                    ContentMetadata(isFirstContentStory = true)
                )
                    .takeWhile { it != 100 }
                    .collect()
                // Hides the finished content view, which leaves the preview image showing.
                view.visibility = View.GONE
            }
            // Runs once all predictions have finished. If auto-click is on and the story has
            // items, it waits the stored duration and then triggers view more.
            if (canViewMoreStoryAutoClick == true && story.stories.isNotEmpty()) {
                delay(BobbleStoriesDataStore.getViewMoreScreenDuration())
                onViewMoreClick?.invoke()
            }
        }
    }

    override fun pause(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is GridStoriesBinding) {
            error("Only GridStoriesBinding allowed")
        }
        // Failures are swallowed, so pause does nothing when the card at currentIndex has no
        // content view at child 1.
        runCatching {
            val cardView = viewBinding.gridLayout.getChildAt(currentIndex) as CardView
            val view = cardView.getChildAt(1) as BobbleContentView
            view.pause()
        }
    }

    override fun resume(viewBinding: ViewBinding, story: Story?) {
        if (viewBinding !is GridStoriesBinding) {
            error("Only GridStoriesBinding allowed")
        }
        // Uses the same lookup as pause. It restarts the content view at currentIndex and ignores
        // failures.
        runCatching {
            val cardView = viewBinding.gridLayout.getChildAt(currentIndex) as CardView
            val view = cardView.getChildAt(1) as BobbleContentView
            view.play()
        }
    }
}

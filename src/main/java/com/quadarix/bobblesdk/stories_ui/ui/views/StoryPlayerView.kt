/*
 * A ConstraintLayout that shows one story at a time: it picks a StoryAdapter from the story's
 * subtype, lets that adapter create and fill a child view, and forwards the adapter's callbacks to
 * a StoryPlayerListener. loadStory keeps the inflated view when the new adapter's identifier
 * matches the previous one, then collects the adapter's play progress in a main-thread coroutine;
 * status 1 reports a view and status 100 moves to the next story. The vertical path is split in
 * two: loadVerticalStory builds a view and sets static content, then playVerticalStory collects
 * progress in the caller's coroutine and only reports views. Edge taps navigate, a long press
 * pauses and the next tap resumes.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.story_ads.StoryAdClickPayload
import com.quadarix.bobblesdk.core.utils.setClickListenerWithPosition
import com.quadarix.bobblesdk.stories.story_ads.StoryPlacement
import com.quadarix.bobblesdk.stories_ui.ui.model.StorySharePayload
import com.quadarix.bobblesdk.stories_ui.ui.stories.ContentStoryAdapter
import com.quadarix.bobblesdk.stories_ui.ui.stories.GridStoryAdapter
import com.quadarix.bobblesdk.stories_ui.ui.stories.StoryAdAdapter
import com.quadarix.bobblesdk.stories_ui.ui.stories.VerticalStoryViewAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StoryPlayerView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupClickListener()
    }

    /**
     * Runs play jobs on the main dispatcher; it is cancelled when the view leaves the window.
     */
    private val scope = MainScope()
    private var activeStory: Story? = null
    private var activeView: ViewBinding? = null
    private var activePlayJob: Job? = null
    private var isPausingStory = false
    /**
     * Identifier of the adapter whose view is currently attached, compared in loadStory to decide
     * whether the child view must be rebuilt.
     */
    private var activeAdapterIdentifier: String? = null
    /**
     * Keeps the replaced adapter so it can destroy the view it created after adapter already
     * points to the new one.
     */
    private var oldAdapter: StoryAdapter? = null

    var onMoreOptionsClick: ((view: View, story: Story) -> Unit)? = null

    private var adapter: StoryAdapter? = null
    var playerListener: StoryPlayerListener? = null

    private fun playStory(story: Story) {
        val view = activeView ?: return
        // Cancelling first keeps a previous story's collection from sending status updates or
        // auto-advancing while a new story plays.
        activePlayJob?.cancel()
        activePlayJob = scope.launch {
            adapter?.setStaticContent(view, story)
            // Nothing is collected when there is no adapter or play yields null.
            val playable = adapter?.play(view, story) ?: return@launch
            playable.collectLatest(
                PlayStatusCollector(
                    view = this@StoryPlayerView,
                    story = story
                )
            )
        }
    }

    /**
     * Reads the adapter's own playerListener, which loadVerticalStory sets to this view's listener
     * before installing this handler.
     */
    private class StoryAdClickHandler(
        private val adapter: StoryAdAdapter,
    ) : (StoryAdClickPayload) -> Unit {
        override fun invoke(storyAdClick: StoryAdClickPayload) {
            adapter.playerListener?.onClickedStoryAd(storyAdClick)
        }
    }

    private fun resolveStoryAdapter(story: Story, storyPlacement: StoryPlacement = StoryPlacement.SOTD): StoryAdapter? {
        // AddOnStory adapters come from the SDK config and are null when no factory is configured;
        // unmatched subtypes also give null, after which pause, resume and play calls do nothing.
        return when (story) {
            is Story.ContentStory -> ContentStoryAdapter()
            is Story.SummaryStory -> GridStoryAdapter()
            is Story.AddOnStory -> ContentCoreSDK.contentCoreConfig?.storyConfig?.adsAdapterFactory?.newAdapter()
            is Story.VerticalStory -> VerticalStoryViewAdapter()
            is Story.StoryAd -> {
                StoryAdAdapter(storyPlacement)
            }
            else -> null
        }
    }

    private fun resumeStory() {
        // The adapter that loaded the story resumes it, also for a vertical story, which sets no
        // activeStory.
        activeView?.let { adapter?.resume(it, activeStory) }
    }

    private fun setupClickListener() {
        setClickListenerWithPosition ({  x, _ ->
            val width = this.width
            // With width 1000, a tap at x 250 gives 0.25 and goes back, x 800 gives 0.8 and goes
            // forward, and taps between 0.3 and 0.7 do nothing; 1.0 itself is excluded.
            val percentage = x / width
            // The first tap after a long press only resumes and never navigates.
            if (isPausingStory) {
                resumeStory()
                isPausingStory = false
            } else if (percentage < 0.3) {
                playerListener?.onPreviousClicked()
            } else if (percentage > 0.7 && percentage < 1.0f) {
                playerListener?.onNextClicked(true)
            }
        })
        setOnLongClickListener {
            pauseStory()
            isPausingStory = true
            // Returning false leaves the long press unconsumed.
            false
        }
    }

    suspend fun loadStory(story: Story, contentRenderingContext: ContentRenderingContext) {
        // Resets the reported progress to 0 before the new story starts.
        playerListener?.onStoryStatusUpdate(0)
        oldAdapter = adapter
        adapter = resolveStoryAdapter(story, StoryPlacement.SOTD)?.apply {
            renderingContext = contentRenderingContext
            onClose = {
                playerListener?.onClose()
            }
            onShare = {
                playerListener?.onShare(it)
            }
            onDownload = {
                playerListener?.onDownload(it)
            }
            // A retry replays the same story on the current view without resolving a new adapter.
            retryLoading = {
                playStory(story)
            }
        }
        if (adapter is GridStoryAdapter) {
            (adapter as GridStoryAdapter).onViewMoreClick = {
                playerListener?.onViewMoreClick()
            }
        }
        if (adapter is ContentStoryAdapter) {
            (adapter as ContentStoryAdapter).playerListener = playerListener
        }
        (adapter as? StoryAdAdapter)?.apply {
            // For story ads this replaces the generic onShare set above, so only Story.StoryAd
            // values are shared, wrapped in a StorySharePayload.
            onShare = { ad ->
                if (ad is Story.StoryAd) {
                    this@StoryPlayerView.playerListener?.onShareStoryAd(StorySharePayload(ad))
                }
            }
            onAdClicked = { adClick ->
                this@StoryPlayerView.playerListener?.onClickedStoryAd(adClick)
            }
            onViewed = { story ->
                this@StoryPlayerView.playerListener?.onViewedStoryAd(story)
            }
        }
        // Two ContentStory loads in a row with the same identifier reuse the view and only replay;
        // switching to a grid story destroys the old view and inflates a new one. A null adapter
        // gives a null identifier, which counts as unchanged if the previous one was also null.
        val adapterChanged = adapter?.identifier != activeAdapterIdentifier
        if (adapterChanged) {
            // activeStory still holds the previous story here because it is only updated below.
            activeView?.let { oldAdapter?.onDestroyView(it, activeStory) }
            val newView = adapter?.onCreateView(this)
            newView?.let {
                // Children are replaced only when a view was created; otherwise the old child
                // stays attached while activeView becomes null.
                this.removeAllViews()
                this.addView(it.root)
            }
            activeView = newView
            activeAdapterIdentifier = adapter?.identifier
        }
        // Set before playing so pauseStory and resumeStory target this story.
        activeStory = story
        playStory(story)
    }

    suspend fun loadVerticalStory(story: Story, contentRenderingContext: ContentRenderingContext) {
        // Unlike loadStory, this neither saves the old adapter nor sets activeStory.
        adapter = resolveStoryAdapter(story, StoryPlacement.VERTICAL_STORY)?.apply {
            renderingContext = contentRenderingContext
            onShare = {
                playerListener?.onShare(it)
            }
            onDownload = {
                playerListener?.onDownload(it)
            }
        }
        if (adapter is VerticalStoryViewAdapter) {
            (adapter as VerticalStoryViewAdapter).playerListener = playerListener
            (adapter as VerticalStoryViewAdapter).onMoreOptionsClick = { view, story ->
                onMoreOptionsClick?.invoke(view, story)
            }
            (adapter as VerticalStoryViewAdapter).onDownloadClick = {
                playerListener?.onButtonClick(story, "downloadStory", null)
            }
        }
        (adapter as? StoryAdAdapter)?.apply {
            // Lets StoryAdClickHandler, assigned below, reach this view's listener.
            playerListener = this@StoryPlayerView.playerListener
            onMoreOptionsClick = { view, story ->
                this@StoryPlayerView.onMoreOptionsClick?.invoke(view, story)
            }
            onDownloadClick = {
                this@StoryPlayerView.playerListener?.onButtonClick(story, "downloadStory", null)
            }
            onShare = { ad ->
                if (ad is Story.StoryAd) {
                    this@StoryPlayerView.playerListener?.onShareStoryAd(StorySharePayload(ad))
                }
            }
            onAdClicked = StoryAdClickHandler(this)
            onViewed = { story ->
                this@StoryPlayerView.playerListener?.onViewedStoryAd(story)
            }
        }
        // A view is created on every call with no identifier check; recycleVerticalStory is what
        // lets the adapter release it.
        val newView = adapter?.onCreateView(this)
        newView?.let {
            this.removeAllViews()
            this.addView(it.root)
        }
        activeView = newView
        if (newView != null) {
            // Only static content is set here; playback starts when playVerticalStory is called.
            adapter?.setStaticContent(newView, story)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }

    fun pauseStory() {
        // Passes activeStory, which stays null for stories loaded only through loadVerticalStory.
        activeView?.let {
            adapter?.pause(it, activeStory)
        }
    }

    /**
     * Status 0 is sent on load, 1 triggers the adapter's onViewed, and 100 calls
     * onNextClicked(false) to advance automatically; every value is forwarded as progress.
     */
    private class PlayStatusCollector(
        private val view: StoryPlayerView,
        private val story: Story
    ) : suspend (Int) -> Unit {
        override suspend fun invoke(status: Int) {
            view.playerListener?.onStoryStatusUpdate(status)
            if (status == 1) {
                view.adapter?.onViewed?.invoke(story)
            }
            if (status == 100) {
                view.playerListener?.onNextClicked(false)
            }
        }
    }

    /**
     * Suspends in the caller's coroutine until the flow ends or the caller is cancelled, so it is
     * not stopped by onDetachedFromWindow.
     */
    suspend fun playVerticalStory(story: Story, contentRenderingContext: ContentRenderingContext) {
        val view = activeView ?: return
        val playable = adapter?.play(view, story) ?: return
        playable.collectLatest(
            VerticalViewedCollector(
                view = this@StoryPlayerView,
                story = story
            )
        )
    }

    /**
     * Only reports the view at status 1; it forwards no progress and never auto-advances.
     */
    private class VerticalViewedCollector(
        private val view: StoryPlayerView,
        private val story: Story
    ) : suspend (Int) -> Unit {
        override suspend fun invoke(status: Int) {
            if (status == 1) {
                view.adapter?.onViewed?.invoke(story)
            }
        }
    }

    fun recycleVerticalStory() {
        activeView?.let {
            // The story argument is null because vertical loads never record activeStory.
            adapter?.onDestroyView(it, null)
        }
    }

    fun togglePlayback(pause: Boolean) {
        // If no story was loaded through loadStory, activeStory is null, this local adapter is
        // null, and toggling does nothing.
        val adapter = activeStory?.let { this.adapter }
        activeView?.let { view ->
            if (pause) {
                adapter?.pause(view)
            } else {
                adapter?.resume(view)
            }
        }
    }

    /**
     * All callbacks have empty bodies, so a subclass overrides only the events it handles.
     */
    abstract class StoryPlayerListener {
        open fun onNextClicked(isManual: Boolean) {

        }
        open fun onPreviousClicked() {
        }
        open fun onClose() {

        }
        open fun submitFeedback(feedback: String) {

        }
        open fun onShare(story: Story) {

        }
        open fun onDownload(story: Story) {

        }
        open fun muteVideo() {

        }
        open fun onDeeplinkClick(deeplink: String?) {

        }
        open fun onStoryStatusUpdate(status: Int) {
        }
        open fun onPlaybackToggled() {

        }
        open fun onViewMoreClick() {

        }
        open fun onShareStoryAd(storySharePayload: StorySharePayload) {

        }
        open fun onClickedStoryAd(storyAdClickPayload: StoryAdClickPayload) {

        }
        open fun onViewedStoryAd(story: Story) {

        }
        /**
         * type carries an action name such as "downloadStory", used by the vertical download
         * handlers above.
         */
        open fun onButtonClick(story: Story, type: String, deeplink: String? = null, text: String? = null) {

        }
    }
}

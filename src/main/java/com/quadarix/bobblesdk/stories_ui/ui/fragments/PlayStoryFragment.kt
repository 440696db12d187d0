/*
 * Plays stories from a StoriesViewModel shared with the host activity inside a StoryPlayerView,
 * and relays the player's events back to that view model. onCreateView inflates the binding, takes
 * the rendering context from the hosting BobbleStoriesActivity and wires the player listener. It
 * then starts four collectors that run only while the view is resumed. The current-story flow
 * decides whether loading, an error, a story or navigation to sharing is shown. The other flows
 * feed pre-caching, the progress bar and share intents. Stories that are downloaded, and story ads
 * shared to a package, are exported through the rendering context before they reach the view
 * model.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.story_ads.StoryAdClickPayload
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.stories.data.exception.StoryOfTheDayError
import com.quadarix.bobblesdk.stories_ui.StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.databinding.FragmentPlayStoryBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.model.StorySharePayload
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PlayStoryFragment : Fragment() {
    private lateinit var binding: FragmentPlayStoryBinding

    /**
     * Scoped to the activity, so every fragment in the same activity reads and changes the same
     * story state.
     */
    val model by activityViewModels<StoriesViewModel>()
    /**
     * Assigned in onCreateView, so the listener callbacks and collectors can only use it once the
     * view has been created.
     */
    lateinit var renderingContext: ContentRenderingContext

    private fun setupViewListeners() {
        // Each player event is forwarded to the view model, the optional story interface on the
        // view model, or the host activity.
        binding.storyPlayerView.playerListener = (object : StoryPlayerView.StoryPlayerListener() {
            override fun onClose() {
                // The view model is told about the close before the activity finishes.
                model.close()
                activity?.finish()
            }

            override fun onShareStoryAd(storySharePayload: StorySharePayload) {
                // The payload is stored on the model before either share path runs.
                this@PlayStoryFragment.model.setSharePayload(storySharePayload)
                this@PlayStoryFragment.model.calsaRenStoryInterface?.storyAdShareButtonClicked(
                    (storySharePayload.story as? Story.StoryAd)?.bobbleStory?.smartSuggestionStoryResponsePayload!!
                )
                // A target package means the story has to be exported before sharing
                if (!storySharePayload.story.sharePackageName.isNullOrEmpty()) {
                    // Export suspends, so it runs in the fragment's lifecycle scope; a failed
                    // export reaches shareStoryAd as null through getOrNull.
                    lifecycleScope.launch {
                        val exportedStory = renderingContext
                            .export(storySharePayload.story.bobbleStory)
                        model.shareStoryAd(
                            storySharePayload.story.sharePackageName,
                            exportedStory.getOrNull(),
                            storySharePayload.story
                        )
                    }
                } else {
                    // With no target package, the ad goes through the generic share path, flagged
                    // as an ad and not the current story.
                    model.shareStory(storySharePayload.story, fromCurrentStory = false, isFromStoryAd = true)
                }
            }

            override fun onClickedStoryAd(storyAdClickPayload: StoryAdClickPayload) {
                this@PlayStoryFragment.model.calsaRenStoryInterface?.storyAdClick(
                    storyAdClickPayload
                )
            }

            override fun onViewedStoryAd(story: Story) {
                this@PlayStoryFragment.model.calsaRenStoryInterface?.onStoryViewed(
                    (story as? Story.StoryAd)?.bobbleStory?.smartSuggestionStoryResponsePayload!!
                )
            }

            override fun onDeeplinkClick(deeplink: String?) {
                if (deeplink != null) {
                    lifecycleScope.launch {
                        BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.openDeepLink(
                            context = context ?: return@launch,
                            deepLinkUrl = deeplink,
                            clickId = "",
                            deeplinkSource = DeepLinkHandleSource(
                                DeepLinkHandleSourceType.STORY,
                                DeepLinkSourcePlacement.STORY_OF_THE_DAY
                            )
                        )
                    }
                }
            }

            override fun onPlaybackToggled() {
                binding.storyPlayerView.pauseStory()
            }

            override fun onNextClicked(fromUser: Boolean) {
                // fromUser is passed through so the model can tell a tap from an automatic
                // advance.
                model.showNextStory(fromUser)
            }

            override fun onPreviousClicked() {
                model.showPreviousStory()
            }

            override fun onDownload(story: Story) {
                lifecycleScope.launch {
                    // Only ContentStory instances are exported and downloaded; any other story
                    // type does nothing here.
                    if (story is Story.ContentStory) {
                        val exportedStory = renderingContext
                            .export(story.bobbleStory)
                        model.download(exportedStory.getOrNull())
                    }
                }
            }

            override fun onShare(story: Story) {
                model.shareStory(story)
            }

            override fun onStoryStatusUpdate(status: Int) {
                model.updateStoryStatus(status)
            }

            override fun onViewMoreClick() {
                activity?.let {
                    val intent = StoriesViewModel.createIntent(
                        StoryUIController.Source.VERTICAL_STORIES,
                        false,
                        model.getScreenName(),
                        -1
                    )
                    intent.setClass(
                        it,
                        BobbleStoriesActivity::class.java
                    )
                    // The current activity is finished before the vertical stories screen is
                    // started from it.
                    it.finish()
                    it.startActivity(intent)
                }
            }
        })
    }

    private suspend fun listenToCurrentStory() {
        // collectLatest cancels work still running for an older state when a new one arrives, so
        // only the newest state updates the UI.
        model.currentStory.collectLatest {
            when (it) {
                is Resource.Success -> {
                    openShareScreen()
                }

                is Resource.Loading -> {
                    showLoading()
                }

                is Resource.Value -> {
                    showStory(it.value)
                }

                is Resource.Error -> {
                    showError(it.error)
                }

                else -> TODO("Unknown case exception expected to debug")
            }
        }
    }

    private suspend fun listenToCacheStory() {
        model.preCacheStory.collectLatest {
            // Every story the model emits for pre-caching is handed to the rendering context ahead
            // of playback.
            renderingContext.preCacheContent(it)
        }
    }

    private suspend fun listenToProgress() {
        model.storyStatus.collectLatest {
            // The count is set before the progress, so the position is drawn against the current
            // number of segments.
            binding.progressView.setStoriesCount(it.noOfStories)
            binding.progressView.setProgress(it.currentStory, it.progress)
        }
    }

    private suspend fun listenToShareIntent() {
        model.shareIntent.collectLatest {
            // startActivity throws when no app can handle the intent; the failure is only logged,
            // so the collector keeps running.
            try {
                startActivity(it)
            } catch (e: Exception) {
                BLog.d("ShareStoryFragment", e.localizedMessage)
            }
        }
    }

    private fun showError(e: Throwable) {
        binding.loadingView.visibility = View.GONE
        binding.errorView.let { errorView ->
            errorView.visibility = View.VISIBLE
            // Retry hides the error view and asks the model to load again; later states from
            // currentStory then update the screen.
            errorView.setRetryClickListener {
                errorView.visibility = View.GONE
                model.loadStories()
            }
            errorView.setOnCloseListener {
                activity?.finish()
            }
        }
        // Each error shown is also reported to the core SDK, wrapped as a StoryOfTheDayError.
        BobbleCoreSDK.appController.logException(
            "StoryOfTheDayError",
            StoryOfTheDayError(e)
        )
    }

    private fun showLoading() {
        binding.loadingView.visibility = View.VISIBLE
    }

    private fun showStory(story: Story) = with(binding) {
        // loadStory is called from a coroutine. The loading view is hidden first, so it is gone
        // while the story loads.
        lifecycleScope.launch {
            loadingView.visibility = View.GONE
            storyPlayerView.loadStory(story, renderingContext)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlayStoryBinding.inflate(inflater, container, false)
        // The host must be a BobbleStoriesActivity; any other activity makes this cast throw.
        renderingContext = (activity as BobbleStoriesActivity).getRenderingContext()
        setupViewListeners()
        // The viewLifecycleOwner scope ties the collectors to the view. repeatOnLifecycle cancels
        // them when the view drops below RESUMED and starts them again on the next resume.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch { listenToCurrentStory() }
                launch { listenToCacheStory() }
                launch { listenToProgress() }
                launch { listenToShareIntent() }
            }
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // runCatching keeps onPause from throwing if binding was never inflated or the player
        // cannot pause.
        runCatching {
            binding.storyPlayerView.pauseStory()
        }
    }

    // Moves to the share screen only while the player destination is shown
    private fun openShareScreen() {
        // Navigating by an action that the current destination does not define throws an
        // IllegalArgumentException. The destination check avoids this when a Success state arrives
        // after the screen has already moved on.
        if (findNavController().currentDestination?.id == StoriesIdRes.playStoryDestination) findNavController().navigate(
            StoriesIdRes.shareStoryAction
        )
    }
}

/*
 * Shows stories as a vertically paged ViewPager2 feed, driven by a StoriesViewModel scoped to the
 * hosting activity. onCreateView inflates the binding, takes the rendering context from the
 * hosting BobbleStoriesActivity and registers the page callback. While the view is at least
 * STARTED, it collects the view model's story list, toast, share-intent and head-creation flows in
 * parallel coroutines. The first Loaded list builds the adapter and its player listener, and later
 * list values append to that adapter. Player callbacks send share, download, edit, deeplink and
 * mute actions to the view model, the navigation graph or Android system services.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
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
import androidx.viewpager2.widget.ViewPager2
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.story_ads.StoryAdClickPayload
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.data.exception.VerticalStoriesError
import com.quadarix.bobblesdk.stories_ui.StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.StoryDrawableIds
import com.quadarix.bobblesdk.stories_ui.databinding.VerticalStoriesBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource
import com.quadarix.bobblesdk.stories_ui.domain.enums.Wrapper
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.model.StorySharePayload
import com.quadarix.bobblesdk.stories_ui.ui.stories.StoriesPagerAdapter
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class VerticalStoriesFragment : Fragment() {
    /**
     * Scoped to the hosting activity, so other fragments of that activity that request it get the
     * same instance and state.
     */
    private val model: StoriesViewModel by activityViewModels()
    /**
     * Null until the first Loaded list arrives; showStories treats null as the signal to build it,
     * and it is cleared on destroy and on the story-ad share path so the next Loaded list rebuilds
     * it.
     */
    private var viewpagerAdapter: StoriesPagerAdapter? = null
    /**
     * Page to return to when the adapter is rebuilt; 0 means nothing to restore, so returning to
     * the first page looks the same as no restore.
     */
    private var adapterPosition: Int = 0
    lateinit var binding: VerticalStoriesBinding
    lateinit var renderingContext: ContentRenderingContext
    /**
     * Delayed swipe-hint coroutine; cancelled when the user scrolls off page 0 and again in
     * onDestroy.
     */
    var job: Job? = null
    /**
     * Music-stream volume captured in onCreateView; muteVideo restores this captured value when
     * unmuting, not whatever the volume was just before muting.
     */
    private var mediaVolume: Int = 0

    companion object {
        /**
         * Request code given to the head creator's startActivityForResult by the editStory action.
         */
        val REQUEST_CODE_CREATE_HEAD: Int = 1000
    }

    private fun addStories(stories: List<Story>) {
        viewpagerAdapter?.addStories(stories)
    }

    /**
     * Whenever headCreation emits true, rebinds five pages centred on the current one so nearby
     * stories redraw; at item 7 that is items 5 through 9.
     */
    internal suspend fun listenToHeadFlow() {
        model.headCreation.collect {
            if (it) {
                viewpagerAdapter?.notifyItemRangeChanged(binding.viewPager.currentItem - 2, 5)
            }
        }
    }

    /**
     * Any exception from starting the emitted intent, such as no activity to handle it, is only
     * logged, and collection continues with the next intent.
     */
    internal suspend fun listenToShareIntent() {
        model.shareIntent.collectLatest {
            try {
                startActivity(it)
            } catch (e: Exception) {
                BLog.d("ShareStoryFragment", e.localizedMessage)
            }
        }
    }

    /**
     * The emitted value is ignored; every emission shows the same generic error string.
     */
    internal suspend fun listenToShowToast() {
        model.showToast.collectLatest {
            GeneralUtils.showToast(activity, getString(StoriesStringRes.errorMessage))
        }
    }

    /**
     * A Loaded value builds the pager through showStories, and any other Value is appended to the
     * existing adapter. A non-Loaded value that arrives before an adapter exists is dropped by the
     * safe call in addStories.
     */
    internal suspend fun listenToStoryList() {
        model.verticalStoriesList.collect { input ->
            when (input) {
                is Resource.Value -> {
                    if (input is Wrapper.Loaded) {
                        showStories(input.value)
                    } else {
                        addStories(input.value)
                    }
                }

                is Resource.Loading -> {
                    // The spinner is hidden again only in showStories, when an adapter is first
                    // built.
                    showLoading()
                }

                is Resource.Error -> {
                    // Errors are only reported to the app controller; the screen keeps whatever it
                    // already shows.
                    BobbleCoreSDK.appController.logException(
                        "VerticalStoriesError",
                        VerticalStoriesError(input.error)
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * The argument is parsed as a URI and opened with ACTION_VIEW; any failure, such as no
     * activity for the URI, is printed and otherwise ignored.
     */
    private fun openIntent(packageName: String) {
        try {
            val openAppIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(packageName)
            )
            startActivity(openAppIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openShareScreen() {
        val currentNavController = findNavController()
        // Navigating only from the stories destination keeps the action from being resolved
        // against another destination, where the navigation component would reject it.
        if (currentNavController.currentDestination?.id == StoriesIdRes.storiesDestination) {
            currentNavController.navigate(StoriesIdRes.shareStoryAction)
        }
    }

    /**
     * The stored count limits the hint to two showings: a count of 0 or 1 shows it for five
     * seconds and stores count + 1, and from 2 on it stays hidden. The count is saved before the
     * delay, so a showing cancelled by a swipe still counts.
     */
    internal suspend fun setSwipeAnimation() {
        val count = BobbleStoriesDataStore.getSwipeAnimationCount()
        if (count >= 2) {
            binding.swipeAnimation.visibility = View.GONE
        } else {
            binding.swipeAnimation.visibility = View.VISIBLE
            BobbleStoriesDataStore.setSwipeAnimationCount(count + 1)
            delay(5000)
            binding.swipeAnimation.visibility = View.GONE
        }
    }

    private fun setUpViewpagerScrollListener() {
        binding.viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Scroll events that stay on page 0 leave the hint alone; any event at another
                    // position cancels the pending hint and hides it.
                    if (position != 0) {
                        job?.cancel()
                        binding.swipeAnimation.visibility = View.GONE
                    }
                }

                override fun onPageSelected(position: Int) {
                    // Every selected page is logged as viewed; when the source is SEARCH, no
                    // further pages are fetched.
                    model.logStoryViewed(position)
                    if (model.getSource() == StoryUIController.Source.SEARCH.ordinal) return
                    val itemCount = viewpagerAdapter?.itemCount ?: 0
                    // Prefetch fires on the second-to-last page; with 10 items, landing on index 8
                    // requests more. It checks for equality, so a jump straight past that index
                    // does not load.
                    if (position == (itemCount - 2)) {
                        model.loadNewStories()
                    }
                }

            }
        )
    }

    private fun setupViewListeners() {
        // Called only from showStories, right after a new adapter is created and before the pager
        // receives it.
        viewpagerAdapter?.setStoryPlayerListener(object : StoryPlayerView.StoryPlayerListener() {
            override fun onShareStoryAd(storySharePayload: StorySharePayload) {
                model.setSharePayload(storySharePayload)
                // Ads without a share package take the generic path: share through the view model,
                // notify the ad interface, close the stories screen, then drop the adapter and
                // save the current page so the next Loaded list rebuilds there.
                if (storySharePayload.story.sharePackageName.isNullOrEmpty()) {
                    model.shareStory(storySharePayload.story, fromCurrentStory = false, isFromStoryAd = true)
                    model.calsaRenStoryInterface?.storyAdShareButtonClicked((storySharePayload.story as? Story.StoryAd)?.bobbleStory?.smartSuggestionStoryResponsePayload!!)
                    val currentNavController = findNavController()
                    if (currentNavController.currentDestination?.id == StoriesIdRes.storiesDestination) {
                        currentNavController.navigate(StoriesIdRes.closeStoryAction)
                    }
                    viewpagerAdapter = null
                    adapterPosition = binding.viewPager.currentItem
                } else {
                    // With a target package, the ad is exported in a coroutine and the result, or
                    // null if the export failed, goes to shareStoryAd with that package.
                    lifecycleScope.launch {
                        val result = renderingContext.export(storySharePayload.story.bobbleStory)
                        model.shareStoryAd(
                            storySharePayload.story.sharePackageName,
                            result.getOrNull(),
                            storySharePayload.story
                        )
                    }
                }
            }

            override fun onViewedStoryAd(story: Story) {
                model.calsaRenStoryInterface?.onStoryViewed((story as? Story.StoryAd)?.bobbleStory?.smartSuggestionStoryResponsePayload!!)
            }

            override fun onClickedStoryAd(storyAdClickPayload: StoryAdClickPayload) {
                model.calsaRenStoryInterface?.storyAdClick(storyAdClickPayload)
            }

            override fun onButtonClick(
                story: Story,
                type: String,
                deeplink: String?,
                action: String?
            ) {
                // When an action name is present, it is logged with the id parsed from the
                // deeplink.
                action?.let {
                    model.logStoryActionClicked(story, it, StoriesUtils.parseDeeplinkId(deeplink))
                }
                // A deeplink wins over the type, so downloadStory and editStory run only when the
                // deeplink is null. If the fragment has lost its context, the coroutine returns
                // without opening anything.
                if (deeplink != null) {
                    lifecycleScope.launch {
                        val prefetchInterface =
                            BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()
                        prefetchInterface?.openDeepLink(
                            context ?: return@launch,
                            deeplink,
                            "",
                            DeepLinkHandleSource(
                                DeepLinkHandleSourceType.STORY,
                                DeepLinkSourcePlacement.VERTICAL_STORY
                            )
                        )
                    }
                } else if (type == "downloadStory") {
                    // Story and rendering context are stored before the permission check, so they
                    // are set both when exporting now and when permissions are requested instead.
                    model.setDownloadStory(story)
                    model.setRenderingContext(renderingContext)
                    if (StoriesUtils.hasStoragePermissions(requireContext())) {
                        lifecycleScope.launch {
                            // Both story subtypes export and then download, with null passed on
                            // export failure; other story types do nothing.
                            if (story is Story.VerticalStory) {
                                val result = renderingContext.export(story.bobbleStory)
                                model.download(result.getOrNull(), story)
                            } else if (story is Story.StoryAd) {
                                val result = renderingContext.export(story.bobbleStory)
                                model.download(result.getOrNull(), story)
                            }
                        }
                    } else {
                        StoriesUtils.requestStoragePermissions(requireActivity())
                    }
                } else if (type == "editStory") {
                    // Skipped when the fragment is detached from its activity; the screen name
                    // falls back to app_story_screen when the view model has none.
                    activity?.let {
                        BobbleCoreSDK.getModule(HeadModule::class.java)?.headCreator?.newBuilder(it)
                            ?.setScreenName(model.getScreenName() ?: "app_story_screen")
                            ?.setInitialSource(BobbleHeadCreator.InitialSource.CAMERA)
                            ?.setKeyboardView(false)
                            ?.startActivityForResult(it, REQUEST_CODE_CREATE_HEAD)
                    }
                }
            }

            override fun muteVideo() {
                val audioManager =
                    activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
                // Acts as a toggle: a nonzero reading, or none at all, mutes. With volume 7 the
                // first call sets 0 and flashes the mute icon, and the next call reads 0 and sets
                // the volume back to the captured mediaVolume.
                if (currentVolume == null || currentVolume != 0) {
                    audioManager?.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        0,
                        0
                    )
                    // The icon shows for 500 ms; this runs in the fragment's lifecycleScope, not
                    // the view's.
                    lifecycleScope.launch {
                        binding.muteIcon.setImageResource(StoryDrawableIds.MUTE_ICON)
                        binding.muteIcon.visibility = View.VISIBLE
                        delay(500)
                        binding.muteIcon.visibility = View.GONE
                    }
                } else {
                    audioManager?.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        mediaVolume,
                        0
                    )
                    lifecycleScope.launch {
                        binding.muteIcon.setImageResource(StoryDrawableIds.UNMUTE_ICON)
                        binding.muteIcon.visibility = View.VISIBLE
                        delay(500)
                        binding.muteIcon.visibility = View.GONE
                    }
                }
            }

            override fun submitFeedback(feedback: String) {
                model.submitfeedback(feedback, this@VerticalStoriesFragment.getContext())
            }
        })
    }

    private fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    /**
     * Builds the pager only while no adapter exists; later Loaded lists are ignored here while it
     * lives, and appends go through addStories.
     */
    private fun showStories(stories: List<Story>) {
        if (viewpagerAdapter == null) {
            binding.progressBar.visibility = View.GONE
            viewpagerAdapter = StoriesPagerAdapter(this@VerticalStoriesFragment, renderingContext)
            setupViewListeners()
            binding.viewPager.adapter = viewpagerAdapter
            binding.viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            val args = arguments
            // A missing position argument, or -1, means none. Both restores are posted, so they
            // run after addStories below fills the adapter; if both apply, adapterPosition is
            // posted second and wins.
            if (args != null && args.getInt("position", -1) != -1) {
                binding.viewPager.post {
                    binding.viewPager.setCurrentItem(args.getInt("position", 0), false)
                }
            }
            if (adapterPosition != 0) {
                binding.viewPager.post {
                    binding.viewPager.setCurrentItem(adapterPosition, false)
                }
            }
            viewpagerAdapter?.addStories(stories)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VerticalStoriesBinding.inflate(inflater, container, false)
        // Requires the host activity to be a BobbleStoriesActivity; the cast throws otherwise.
        renderingContext = (activity as BobbleStoriesActivity).getRenderingContext()
        setUpViewpagerScrollListener()
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels every collector when the view drops below STARTED and
            // relaunches them on return, so the swipe-hint job is replaced on each restart, still
            // limited by the stored count.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { listenToStoryList() }
                launch { listenToShowToast() }
                launch { listenToShareIntent() }
                launch { listenToHeadFlow() }
                job = launch {
                    delay(2000)
                    setSwipeAnimation()
                }
            }
        }
        binding.closeButton.setOnClickListener {
            val currentNavHostManager =
                activity?.supportFragmentManager?.findFragmentById(StoriesIdRes.navHostFragment)
            // An empty back stack in the nav host means this is the only screen, so the activity
            // finishes; otherwise the stories destination is popped.
            if (currentNavHostManager?.childFragmentManager?.backStackEntryCount == 0) {
                activity?.finish()
            } else {
                StoriesUtils.findNavControllerAtDestination(
                    this,
                    StoriesIdRes.storiesDestination
                )?.popBackStack()
            }
        }
        val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Falls back to 0 when no audio manager is available, so unmuting would then set the
        // volume to 0.
        mediaVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the adapter makes a recreated view build a fresh one on its first Loaded list.
        viewpagerAdapter = null
        job?.cancel()
    }
}

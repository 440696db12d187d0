/*
 * Builds a share screen for the current story and hands the chosen target to the activity-scoped
 * StoriesViewModel. onCreateView picks one of three setups from the view model's source value.
 * Live sources render the story in contentView and listen to the view model's flows. The SHARE
 * source does the same with fewer listeners. The saved-stories source plays a muted video or loads
 * an image from the "uri" argument. Share buttons either export the story through the activity's
 * ContentRenderingContext and call share, or call shareSavedStory. The view model answers with
 * intents on shareIntent, which this fragment starts only if some activity resolves them. binding
 * and renderingContext are set in onCreateView and read by every later callback.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories_ui.StoryDrawableIds
import com.quadarix.bobblesdk.stories_ui.StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.databinding.ShareStoryBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.stories.SavedStoryType
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The fragment keeps no state of its own beyond the view binding and rendering context; story
 * data, the source value and sharing flags all live in the shared view model.
 */
internal class ShareStoryFragment : Fragment() {

    /**
     * Scoped to the activity, so the source, current story and share flows are the same instance
     * other fragments of that activity see.
     */
    private val sharedViewModel: StoriesViewModel by activityViewModels()
    /**
     * Assigned in onCreateView; changeTheme, the listeners, setUpStory, onPause and onResume all
     * read it and would throw if they ran first.
     */
    private lateinit var binding: ShareStoryBinding
    /**
     * Taken from the hosting activity in onCreateView and reused both for rendering contentView
     * and for exporting stories when a share button is tapped.
     */
    private lateinit var renderingContext: ContentRenderingContext

    /**
     * Switches to a light palette with a white background and black labels. It hides
     * moreOptionsButton in favour of its light variant and shows moreButton. It runs only for the
     * VERTICAL_STORIES and SAVED_STORIES sources.
     */
    private fun changeTheme() {
        binding.run {
            root.setBackgroundColor(Color.parseColor("#ffffff"))
            titleText.setTextColor(Color.parseColor("#000000"))
            subtitleText.setTextColor(Color.parseColor("#000000"))
            captionText.setTextColor(Color.parseColor("#000000"))
            shareLabel.setTextColor(Color.parseColor("#000000"))
            shareLabelFacebook.setTextColor(Color.parseColor("#000000"))
            shareLabelMore.setTextColor(Color.parseColor("#000000"))
            shareLabelOptions.setTextColor(Color.parseColor("#000000"))
            moreOptionsButton.visibility = View.INVISIBLE
            moreOptionsLightButton.visibility = View.VISIBLE
            moreButton.visibility = View.VISIBLE
            closeButton.setImageResource(StoryDrawableIds.closeIcon)
        }
    }

    /**
     * For the SHARE source nothing is registered, so back presses reach whatever other callbacks
     * or default handling the activity has. Otherwise back behaves like the close button.
     */
    private fun handleBackPress() {
        if (sharedViewModel.getSource() != StoryUIController.Source.SHARE.ordinal) {
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    sharedViewModel.setFromStoryAdsSharingFlow(false)
                    sharedViewModel.resumeStory()
                }
            }
            // Tying the callback to viewLifecycleOwner removes it automatically when this view is
            // destroyed, so it never outlives the screen.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        }
    }

    /**
     * Each emitted intent is started only when the package manager can resolve an activity for it,
     * otherwise a "no app" toast is shown. If the fragment has no activity, the intent is dropped
     * silently.
     */
    private suspend fun listenToShareIntent() {
        sharedViewModel.shareIntent.collect {
            activity?.packageManager?.let { pm ->
                val canResolveIntent = pm.resolveActivity(it, 0) != null
                if (canResolveIntent) {
                    try {
                        startActivity(it)
                    } catch (e: Exception) {
                        BLog.d("ShareStoryFragment", e.localizedMessage)
                    }
                } else {
                    GeneralUtils.showToast(
                        this@ShareStoryFragment.activity,
                        this@ShareStoryFragment.getString(StoriesStringRes.noAppToast)
                    )
                }
            }
        }
    }

    /**
     * The emitted value is ignored; every emission shows the same fixed share toast.
     */
    private suspend fun listenToShowToast() {
        sharedViewModel.showToast.collect {
            GeneralUtils.showToast(
                this@ShareStoryFragment.activity,
                this@ShareStoryFragment.getString(StoriesStringRes.shareToast)
            )
        }
    }

    /**
     * A Value state pops this screen, but only while the nav controller is at the share
     * destination. Success builds the share UI, and other states are ignored. Because setUpStory
     * suspends on collecting playable content, the next story emission is not handled until that
     * collection ends.
     */
    private suspend fun listenToStoryStatus() {
        sharedViewModel.currentStory.collect {
            when (it) {
                is Resource.Value -> {
                    StoriesUtils.findNavControllerAtDestination(this, StoriesIdRes.shareDestination)?.let {
                        navController ->
                        navController.popBackStack()
                    }
                }
                is Resource.Success -> {
                    setUpStory(it.value)
                }
                else -> {}
            }
        }
    }

    /**
     * Only a Value state matters here, and it closes the share screen the same way
     * listenToStoryStatus does.
     */
    private suspend fun listenToVerticalStoryStatus() {
        sharedViewModel.verticalStoriesList.collect {
            when (it) {
                is Resource.Value -> {
                    StoriesUtils.findNavControllerAtDestination(this,
                        StoriesIdRes.shareDestination
                    )?.let { navController ->
                        navController.popBackStack()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Export suspends; a failed Result becomes null through getOrNull, so share still runs,
     * receiving a null file. packageName defaults to null, and story types outside the three
     * listed do nothing.
     */
    private suspend fun onIconClick(story: Story, packageName: String? = null) {
        when (story) {
            is Story.ContentStory -> {
                val bobbleStory = story.bobbleStory
                val exportedFile = renderingContext.export(bobbleStory)
                sharedViewModel.share(packageName, exportedFile.getOrNull())
            }
            is Story.VerticalStory -> {
                val bobbleStory = story.bobbleStory
                val exportedFile = renderingContext.export(bobbleStory)
                sharedViewModel.share(packageName, exportedFile.getOrNull())
            }

            is Story.StoryAd -> {
                val bobbleStory = story.bobbleStory
                val exportedFile = renderingContext.export(bobbleStory)
                sharedViewModel.share(packageName, exportedFile.getOrNull())
            }

            else -> {}
        }
    }

    /**
     * Both values come from the same argument. For example, a missing argument gives image/png and
     * not video; the IMAGE value gives image/png and not video; any other string gives video/mp4
     * and video.
     */
    private fun setUpSavedStory(uri: Uri) {
        val type = arguments?.getString("saved_story_type")?.let {
            when (it) {
                SavedStoryType.IMAGE.value -> "image/png"
                else -> "video/mp4"
            }
        } ?: "image/png"
        val isVideo = arguments?.getString("saved_story_type")?.let {
            when (it) {
                SavedStoryType.IMAGE.value -> false
                else -> true
            }
        } ?: false
        // Each button passes its own fixed package name, or the literal "more", along with the
        // saved uri; how the name is used is left to the view model.
        binding.whatsAppButton.setOnClickListener {
            sharedViewModel.shareSavedStory("com.whatsapp", uri, type, isVideo)
        }
        binding.instagramButton.setOnClickListener {
            sharedViewModel.shareSavedStory("com.instagram.android", uri, type, isVideo)
        }
        binding.facebookButton.setOnClickListener {
            sharedViewModel.shareSavedStory("com.facebook.katana", uri, type, isVideo)
        }
        binding.messengerButton.setOnClickListener {
            sharedViewModel.shareSavedStory("com.facebook.orca", uri, type, isVideo)
        }
        binding.moreButton.setOnClickListener {
            sharedViewModel.shareSavedStory("more", uri, type, isVideo)
        }
    }

    /**
     * Runs on every Success emission, logging the landed event each time and replacing the button
     * listeners, so the buttons always act on the latest story.
     */
    private suspend fun setUpStory(story: Story) {
        sharedViewModel.logShareScreenLandedEvent(story)
        if (story is Story.ContentStory || story is Story.VerticalStory || story is Story.StoryAd) {
            binding.whatsAppButton.setOnClickListener {
                // Export is a suspend call, so each tap launches a coroutine in the fragment's
                // lifecycleScope, cancelled if the fragment is destroyed.
                lifecycleScope.launch {
                    onIconClick(story, "com.whatsapp")
                }
            }
            binding.instagramButton.setOnClickListener {
                lifecycleScope.launch {
                    onIconClick(story, "com.instagram.android")
                }
            }
            binding.facebookButton.setOnClickListener {
                lifecycleScope.launch {
                    onIconClick(story, "com.facebook.katana")
                }
            }
            binding.messengerButton.setOnClickListener {
                lifecycleScope.launch {
                    onIconClick(story, "com.facebook.orca")
                }
            }
            // The vertical-stories layout uses moreButton, which changeTheme makes visible, while
            // other sources use moreOptionsButton; only the matching button gets the listener.
            if (sharedViewModel.getSource() != StoryUIController.Source.VERTICAL_STORIES.ordinal) {
                binding.moreOptionsButton.setOnClickListener {
                    lifecycleScope.launch {
                        onIconClick(story, "more")
                    }
                }
            } else {
                binding.moreButton.setOnClickListener {
                    lifecycleScope.launch {
                        onIconClick(story, "more")
                    }
                }
            }
            // The container's constraint ratio is taken from the story's aspectRatio before
            // content is set. Metadata, when present, is changed in place to hide the loader, and
            // collecting the returned flow keeps this coroutine busy until it completes.
            if (story is Story.ContentStory) {
                (binding.contentContainer.layoutParams as ConstraintLayout.LayoutParams)
                    .dimensionRatio = story.bobbleStory.aspectRatio
                binding.contentView.contentRenderingContext = renderingContext
                binding.contentView.setPlayableContent(
                    story.bobbleStory,
                    story.contentMetadata?.also { it.showLoader = false }
                ).collect()
            } else {
                if (story is Story.VerticalStory) {
                    (binding.contentContainer.layoutParams as ConstraintLayout.LayoutParams)
                        .dimensionRatio = story.bobbleStory.aspectRatio
                    binding.contentView.contentRenderingContext = renderingContext
                    binding.contentView.setPlayableContent(
                        story.bobbleStory,
                        story.contentMetadata?.also { it.showLoader = false }
                    ).collect()
                } else if (story is Story.StoryAd) {
                    (binding.contentContainer.layoutParams as ConstraintLayout.LayoutParams)
                        .dimensionRatio = story.bobbleStory.aspectRatio
                    binding.contentView.contentRenderingContext = renderingContext
                    binding.contentView.setPlayableContent(
                        story.bobbleStory,
                        story.contentMetadata?.also { it.showLoader = false }
                    ).collect()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ShareStoryBinding.inflate(inflater, container, false)
        // The cast assumes the host is BobbleStoriesActivity and throws otherwise.
        renderingContext = (activity as BobbleStoriesActivity).getRenderingContext()
        binding.contentView.contentRenderingContext = renderingContext
        // Any source other than SAVED_STORIES and SHARE takes the live-story path with all four
        // listeners, ad flag handling and a close button that resumes the story.
        if (sharedViewModel.getSource() != StoryUIController.Source.SAVED_STORIES.ordinal &&
            sharedViewModel.getSource() != StoryUIController.Source.SHARE.ordinal
        ) {
            binding.contentView.visibility = View.VISIBLE
            binding.videoView.visibility = View.GONE
            binding.imageView.visibility = View.GONE
            // The lifecycleScope here belongs to the fragment, so the collectors run while the
            // fragment is at least CREATED. Each flow collection never returns by itself, so each
            // needs its own launch to run in parallel.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    launch {
                        listenToShowToast()
                    }
                    launch {
                        listenToStoryStatus()
                    }
                    launch {
                        listenToShareIntent()
                    }
                    launch {
                        listenToVerticalStoryStatus()
                    }
                }
            }

            // The ad-sharing flag is set only when the view model reports a story-ads origin;
            // close and back both clear it before resuming.
            if (sharedViewModel.isFromStoryAds())
                sharedViewModel.setFromStoryAdsSharingFlow(true)

            binding.closeButton.setOnClickListener {
                sharedViewModel.setFromStoryAdsSharingFlow(false)
                sharedViewModel.resumeStory()
            }
            handleBackPress()
        } else if (sharedViewModel.getSource() == StoryUIController.Source.SHARE.ordinal) {
            binding.contentView.visibility = View.VISIBLE
            binding.imageView.visibility = View.GONE
            binding.videoView.visibility = View.GONE

            binding.closeButton.setOnClickListener {
                // In SHARE mode, close is routed through the activity's back handling rather than
                // resuming a story.
                activity?.onBackPressed()
            }
            handleBackPress()
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    launch {
                        listenToStoryStatus()
                    }
                    launch {
                        listenToShowToast()
                    }
                    launch {
                        listenToShareIntent()
                    }
                }
            }
        } else {
            binding.contentView.visibility = View.GONE
            // A non-null type other than IMAGE plays video; null or IMAGE falls through to loading
            // an image with Glide.
            val savedStoryType = arguments?.getString("saved_story_type")
            if (savedStoryType != null && savedStoryType != SavedStoryType.IMAGE.value) {
                binding.videoView.visibility = View.VISIBLE
                binding.imageView.visibility = View.GONE
                binding.videoView.setVideoURI(Uri.parse(arguments?.getString("uri")))
                binding.videoView.start()
                // The listener returns true, which keeps playback errors from reaching the
                // player's default error handling.
                binding.videoView.setOnErrorListener(VideoErrorListener())
                // Volume is zeroed once the player is prepared, so the preview plays muted.
                binding.videoView.setOnPreparedListener { mediaPlayer: MediaPlayer ->
                    mediaPlayer.setVolume(0f, 0f)
                }
            } else {
                binding.imageView.visibility = View.VISIBLE
                binding.videoView.visibility = View.GONE
                context?.let { it1 ->
                    Glide.with(it1)
                        .load(Uri.parse(arguments?.getString("uri")))
                        .into(binding.imageView)
                }
            }
            binding.closeButton.setOnClickListener {
                // Close simply navigates up, provided the nav controller is still at the share
                // destination.
                StoriesUtils.findNavControllerAtDestination(this, StoriesIdRes.shareDestination)?.navigateUp()
            }
            // The share buttons get the same uri argument that drives the preview above.
            setUpSavedStory(Uri.parse(arguments?.getString("uri", "")))
            lifecycleScope.launch {
                // Saved mode has no story to follow, so only toast and share-intent listeners run.
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    launch {
                        listenToShowToast()
                    }
                    launch {
                        listenToShareIntent()
                    }
                }
            }
        }
        // The theme is applied after the mode-specific setup, so its visibility changes to the
        // more buttons take effect last.
        if (sharedViewModel.getSource() == StoryUIController.Source.VERTICAL_STORIES.ordinal ||
            sharedViewModel.getSource() == StoryUIController.Source.SAVED_STORIES.ordinal
        ) {
            changeTheme()
        }
        return binding.root
    }

    /**
     * Saved mode never renders contentView, so only other sources pause it.
     */
    override fun onPause() {
        super.onPause()
        if (sharedViewModel.getSource() != StoryUIController.Source.SAVED_STORIES.ordinal) {
            binding.contentView.pause()
        }
    }

    /**
     * Saved mode restarts videoView on resume instead of contentView, matching the view that mode
     * shows for video.
     */
    override fun onResume() {
        super.onResume()
        if (sharedViewModel.getSource() != StoryUIController.Source.SAVED_STORIES.ordinal) {
            binding.contentView.play()
        } else {
            binding.videoView.start()
        }
    }

}

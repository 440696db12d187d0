/*
 * Shows saved stories in a two-column grid once media read permission is granted, and steps video
 * playback through the grid. onCreateView sets the binding, then checks or requests permission,
 * builds the adapter and collects the activity-scoped model's saved list while the view is at
 * least STARTED. With permission, model.loadDownloadedStories is called, and each list it emits
 * switches the screen between the grid and an empty or error message. The companion's
 * videoPlayIndex marks the playing item and is advanced by the adapter's video-complete callback.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories_ui.StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.databinding.SavedStoriesBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.SavedStory
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.stories.StoriesAdapter
import kotlinx.coroutines.launch

internal class SavedStoriesFragment : Fragment() {
    /**
     * Scoped to the host activity, so the loaded list outlives this fragment's own recreation.
     */
    private val model by activityViewModels<StoriesViewModel>()
    /**
     * Built in onCreateView before collection starts; the safe calls skip work while it is null.
     */
    private var adapter: StoriesAdapter? = null
    private lateinit var binding: SavedStoriesBinding

    companion object {
        /**
         * The request goes through the activity, so the result reaches the activity's
         * onRequestPermissionsResult, not this fragment.
         */
        val REQUEST_CODE_PERMISSION_STORAGE = 1
        /**
         * Lives in the companion, so it is shared by every instance and kept when the fragment is
         * recreated.
         */
        var videoPlayIndex = 0
    }

    private fun askForStoryStoragePermission() {
        // Android 13 and later use separate image and video permissions; older versions use the
        // single storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.requestPermissions(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                ),
                REQUEST_CODE_PERMISSION_STORAGE
            )
        } else {
            activity?.requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                REQUEST_CODE_PERMISSION_STORAGE
            )
        }
    }

    /**
     * On Android 13 and later both media permissions must be granted for this to be true.
     */
    private fun isExternalImageAndVideoStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_MEDIA_VIDEO
                ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Suspends while collecting until its coroutine is cancelled. A null list means loading failed
     * and shows the error with retry, while an empty list shows the no-saved-stories message
     * without retry.
     */
    private suspend fun listenToStoryList() {
        model.savedStoriesList.collect {
            when {
                it != null -> {
                    if (it.size > 0) {
                        adapter?.submitList(it)
                        // The two-column grid and adapter are set once per view.
                        if (binding.recyclerView.adapter == null) {
                            binding.recyclerView.layoutManager = GridLayoutManager(context, 2)
                            binding.recyclerView.adapter = adapter
                        }
                        binding.progressBar.visibility = View.GONE
                        binding.retryButton.visibility = View.GONE
                        binding.messageText.visibility = View.GONE
                        binding.emptyIcon.visibility = View.GONE
                        // Runs again on every non-empty emission, including the one replayed after
                        // the view restarts.
                        model.logStoryViewedEvent(null)
                    } else {
                        showNoStories(true)
                    }
                }
                else -> showNoStories(false)
            }
        }
    }

    private fun onItemClicked(saveStory: SavedStory) {
        val bundle = Bundle()
        // The detail destination gets the uri as a string along with the story type; if no nav
        // controller is found at this destination, nothing happens.
        bundle.putString("uri", saveStory.uri.toString())
        bundle.putString("saved_story_type", saveStory.type)
        StoriesUtils.findNavControllerAtDestination(this, StoriesIdRes.savedStoriesDestinationId)
            ?.navigate(StoriesIdRes.storyDetailDestinationId, bundle)
    }

    // Refreshes the item that finished playing and the one that plays next
    private fun onVideoComplete() {
        // Post-increment keeps the old index: at 3, items 3 and 4 rebind with payload 0 and
        // playback moves to 4.
        val previousIndex = videoPlayIndex++
        if (previousIndex > -1) {
            adapter?.notifyItemChanged(previousIndex, 0)
        }
        adapter?.notifyItemChanged(videoPlayIndex, 0)
    }

    private fun requestPermission() {
        // The retry button can call this again, so it first checks that the fragment is still
        // attached.
        if (isAdded) {
            if (isExternalImageAndVideoStoragePermissionGranted()) {
                model.loadDownloadedStories()
            } else {
                // A rationale means the user denied before, so the screen shows the error and a
                // settings hint instead of asking again.
                if (showStoragePermissionRationale())
                {
                    showNoStories(false)
                    GeneralUtils.showToast(context, "Please allow storage permission from settings")
                } else {
                    askForStoryStoragePermission()
                }
            }
        }
    }

    private fun showNoStories(isNoStoriesDownloaded: Boolean) {
        binding.progressBar.visibility = View.GONE
        binding.retryButton.visibility = View.VISIBLE
        binding.messageText.visibility = View.VISIBLE
        binding.emptyIcon.visibility = View.VISIBLE
        if (isNoStoriesDownloaded) {
            binding.messageText.text =
                activity?.getString(StoriesStringRes.noSavedStoriesMessage)
            binding.retryButton.visibility = View.GONE
        } else {
            binding.messageText.text =
                activity?.getString(StoriesStringRes.storiesLoadErrorMessage)
            binding.retryButton.visibility = View.VISIBLE
        }
    }

    private fun showStoragePermissionRationale(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, this is true only when both media permissions need a
            // rationale.
            shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO) &&
                shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new visit starts playback from the first video, which follows the pictures. A list
        // not loaded yet gets its index from loadDownloadedStories.
        if (savedInstanceState == null) {
            // Counts the images, for example 2 images and 3 videos give 2, the position of the
            // first video.
            videoPlayIndex = model.savedStoriesList.value?.count { it.type == StoriesAdapter.imageType } ?: 0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SavedStoriesBinding.inflate(inflater, container, false)
        // Runs after the binding is set, because the denied path calls showNoStories, which uses
        // the binding.
        requestPermission()
        adapter = StoriesAdapter (
            onClick = { onItemClicked(it) },
            onVideoComplete = { onVideoComplete() }
        )
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view goes below STARTED and begins again on each start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    listenToStoryList()
                }
            }
        }

        binding.backButton.setOnClickListener {
            // Ends the whole host activity instead of going back one screen.
            activity?.finish()
        }
        binding.retryButton.setOnClickListener {
            // Runs the permission check again, which loads the stories once access is granted.
            requestPermission()
        }

        return binding.root
    }
}

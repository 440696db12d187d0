/*
 * Shows search results for the keyword held in the shared StoriesViewModel as a two-column grid.
 * onCreateView inflates the layout, builds the adapter with the host activity's rendering context,
 * and starts a lifecycle-bound collector of the model's vertical stories list. The collector
 * switches the progress, error, retry and list views to match each emitted state. Tapping a result
 * opens story detail, the back button and search text go through navigate, and retry asks the
 * model to reload, with the new states arriving through the same collector.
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
import androidx.recyclerview.widget.GridLayoutManager
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.stories.data.model.api.Trends
import com.quadarix.bobblesdk.stories_ui.StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.databinding.SearchResultBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource
import com.quadarix.bobblesdk.stories_ui.domain.enums.Wrapper
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.stories.VerticalStoriesAdapter
import com.quadarix.bobblesdk.stories_ui.utils.showOrHideKeyboard
import kotlinx.coroutines.launch

class SearchResultFragment : Fragment() {
    private lateinit var binding: SearchResultBinding
    /**
     * Scoped to the activity, so the searched keyword and results are shared with the other
     * fragments of the same activity.
     */
    private val model: StoriesViewModel by activityViewModels()
    private var adapter: VerticalStoriesAdapter? = null
    private lateinit var renderingContext: ContentRenderingContext

    private suspend fun listenToStoryList() {
        // collect suspends until its coroutine is cancelled. Loading only shows the spinner and
        // leaves the other views as they were.
        model.verticalStoriesList.collect {
            when (it) {
                is Resource.Error -> {
                    binding.progress.visibility = View.GONE
                    binding.errorText.visibility = View.VISIBLE
                    binding.retry.visibility = View.VISIBLE
                    binding.recycler.visibility = View.GONE
                }
                is Resource.Loading -> {
                    binding.progress.visibility = View.VISIBLE
                }
                is Resource.Value -> {
                    // A Value that is not Wrapper.Loaded changes nothing, so the views keep their
                    // previous state.
                    if (it is Wrapper.Loaded) {
                        binding.progress.visibility = View.GONE
                        binding.errorText.visibility = View.GONE
                        binding.retry.visibility = View.GONE
                        adapter?.submitList(it.value)
                        binding.recycler.visibility = View.VISIBLE
                        // The layout manager and adapter are set again on every Loaded emission,
                        // each time as a grid of 2 spans.
                        binding.recycler.layoutManager = GridLayoutManager(context, 2)
                        binding.recycler.adapter = adapter
                        // Runs once per Loaded emission, so a re-collected list is logged again.
                        model.logStoryViewedEvent(it.value)
                    }
                }
                else -> {}
            }
        }
    }

    // Navigates to the search screen when the nav host has no back stack, otherwise goes back.
    private fun navigate() {
        // With no nav host fragment found, this is false and navigate pops the back stack instead
        // of opening search.
        val isBottomSheetInView = when (val fragment = activity?.supportFragmentManager?.findFragmentById(StoriesIdRes.navHostFragment)) {
            null -> false
            else -> when (fragment.childFragmentManager.backStackEntryCount) {
                0 -> true
                else -> false
            }
        }
        when (isBottomSheetInView) {
            true -> StoriesUtils.findNavControllerAtDestination(this, StoriesIdRes.searchResultFragment)?.navigate(StoriesIdRes.searchFragment)
            false -> StoriesUtils.findNavControllerAtDestination(this, StoriesIdRes.searchResultFragment)?.popBackStack()
        }
    }

    private fun onResultClick(position: Int) {
        val bundle = Bundle().apply {
            // The position comes from the adapter's click callback and is passed to story detail
            // in the bundle.
            this.putInt("position", position)
        }
        // If no nav controller is found at this destination, the safe call makes the click do
        // nothing.
        StoriesUtils.findNavControllerAtDestination(this, StoriesIdRes.searchResultFragment)?.navigate(StoriesIdRes.storyDetailFragment, bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchResultBinding.inflate(inflater, container, false)
        // The cast requires the host to be BobbleStoriesActivity and throws ClassCastException
        // otherwise.
        renderingContext = (activity as BobbleStoriesActivity).getRenderingContext()
        adapter = VerticalStoriesAdapter({
            onResultClick(it)
        }, renderingContext)

        binding.searchText.setText(model.getSearchedKeyword())

        binding.searchText.setOnClickListener { navigate() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarted on each return to STARTED, so
            // the views are refreshed from the flow each time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { listenToStoryList() }
            }
        }

        binding.backButton.setOnClickListener { navigate() }
        // Retries with the keyword currently held by the model.
        binding.retry.setOnClickListener { model.loadSearchResults(Trends(0, model.getSearchedKeyword())) }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Passing false hides the soft keyboard that may still be open from the search screen.
            showOrHideKeyboard(it, false)
        }
    }
}

/*
 * Runs a story search screen. Typing a query waits half a second, then asks the shared activity
 * view model for matching searches, or for trending searches when the box is empty. The fragment
 * shows whatever the model's trendingSearches flow emits, collecting it for the life of the view.
 * Tapping a suggestion or pressing the keyboard search key loads results, hides the keyboard and
 * navigates to the results destination. On view creation the last searched keyword is put back
 * into the field and the keyboard is shown.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.quadarix.bobblesdk.stories.data.model.api.Trends
import com.quadarix.bobblesdk.stories_ui.StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.databinding.LayoutUpdater
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import com.quadarix.bobblesdk.stories_ui.ui.stories.TrendsAdapter
import com.quadarix.bobblesdk.stories_ui.utils.showOrHideKeyboard
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchStoryFragment : Fragment() {

    /**
     * Scoped to the host activity, so the keyword and results loaded here are seen by other
     * fragments of the same activity.
     */
    internal val model: StoriesViewModel by activityViewModels()

    private lateinit var binding: LayoutUpdater

    private var trendsList: List<Trends> = emptyList()
    /**
     * Holds the pending debounced query. Each edit cancels it, so only the last edit within 500 ms
     * reaches the model.
     */
    private var searchJob: Job? = null


    private var adapter: TrendsAdapter? = null

    /**
     * Suspends for as long as collection runs. It is launched in the view lifecycle scope, so it
     * stops when the view is destroyed.
     */
    private suspend fun listenToTrendingSearches() {
        model.trendingSearches.collect { value ->
            when (value) {
                is Resource.Value -> {
                    // Each non-empty emission builds and attaches a new adapter. A null or empty
                    // list shows the error view without logging, an Error logs the failure, and
                    // other states leave the views unchanged.
                    if (value.value != null && value.value.size > 0) {
                        adapter = TrendsAdapter(onClick = {
                            onSuggestionClick(it)
                        })
                        trendsList = value.value
                        adapter?.submitList(trendsList)
                        binding.recyclerView.adapter = adapter

                        binding.progressBar.visibility = View.GONE
                        binding.errorView.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                    } else {
                        showErrorView(false)
                    }
                }
                is Resource.Error -> {
                    showErrorView(true)
                }
                else -> {}
            }
        }

    }

    private fun onSearchButtonClick(keyword: String) {
        // Wraps the typed text in a Trends so it takes the same loadSearchResults path as a tapped
        // suggestion.
        model.loadSearchResults(Trends(0, keyword))
        activity?.let {
            showOrHideKeyboard(it, false)
        }
        // If this yields null, navigation is skipped, but the results load has already been
        // requested.
        StoriesUtils.findNavControllerAtDestination(this, StoriesIdRes.searchStoryDestination)
            ?.navigate(StoriesIdRes.searchResultsDestination)
    }

    fun onSuggestionClick(trends: Trends) {
        model.loadSearchResults(trends)
        activity?.let {
            showOrHideKeyboard(it, false)
        }
        StoriesUtils.findNavControllerAtDestination(this, StoriesIdRes.searchStoryDestination)
            ?.navigate((StoriesIdRes.searchResultsDestination))
    }


    private fun setupEditTextListener() {
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                searchJob?.cancel()


                // Debounce typing before querying searches
                searchJob = lifecycleScope.launch {
                    // For example, typing "cat" quickly cancels the jobs for "c" and "ca", and
                    // only loadSearches("cat") runs after the pause. Clearing the field reloads
                    // trending searches instead.
                    delay(500)

                    if (editable.isNullOrEmpty().not()) {
                        model.loadSearches(editable.toString())
                    } else {
                        model.loadTrendingSearches()
                    }

                }
            }

        })


        binding.searchEdit.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Text that is empty after trimming, such as only spaces, is ignored.
                val searchText = textView.text.toString().trim()
                if (searchText.isNotEmpty()) {
                    onSearchButtonClick(searchText)
                }
            }
            // Returning false leaves the action unconsumed, so default editor handling still runs.
            false
        }


    }

    private fun showErrorView(logFailure: Boolean) {
        // The error view appears only once a keyword has been searched. With a blank keyword the
        // current views stay as they are.
        if (model.getSearchedKeyword().isNotBlank()) {
            binding.progressBar.visibility = View.GONE
            binding.errorView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            if (logFailure) {
                model.logSearchFailed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Must come before the listener setup and collection, since both read binding.
        binding = LayoutUpdater.inflate(inflater, container, false)
        setupEditTextListener()

        viewLifecycleOwner.lifecycleScope.launch {
            listenToTrendingSearches()
        }

        binding.backButton.setOnClickListener {
            activity?.finish()
        }

        return binding.root

    }


    /**
     * Hides the keyboard so it does not stay open over whatever comes next.
     */
    override fun onPause() {
        super.onPause()
        activity?.let {
            showOrHideKeyboard(it, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val keyword = model.getSearchedKeyword()

        // Clears the hint so it does not show behind a restored keyword.
        if (keyword.isNotEmpty())
            binding.searchEdit.hint = ""

        // Deferred until the view is posted. setText fires afterTextChanged, so restoring the
        // keyword also starts a debounced load for it, or a trending load when it is empty.
        binding.searchEdit.post {
            binding.searchEdit.setText(keyword)
            binding.searchEdit.requestFocus()
            // Puts the cursor after the restored text.
            binding.searchEdit.setSelection(binding.searchEdit.length())
        }


        activity?.let {
            showOrHideKeyboard(it, true)
        }

    }


}

package com.quadarix.bobblesdk.content_suggestions.presentation.view

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadStateAdapter

// Forwards two of the reported load states to the given targets
internal class LoadStateObserver(private val firstTarget: LoadStateAdapter<*>, private val secondTarget: LoadStateAdapter<*>): (CombinedLoadStates) -> Unit {

    /**
     * Runs on every load-state report, updating both targets each time.
     */
    override fun invoke(loadStates: CombinedLoadStates) {
        firstTarget.loadState = loadStates.refresh
        secondTarget.loadState = loadStates.append
    }
}

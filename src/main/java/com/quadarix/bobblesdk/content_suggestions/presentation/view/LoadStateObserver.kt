package com.quadarix.bobblesdk.content_suggestions.presentation.view

import w1.d_2
import w1.n_2

// Forwards two of the reported load states to the given targets
internal class LoadStateObserver(private val firstTarget: n_2, private val secondTarget: n_2): (d_2) -> Unit {

    /**
     * Runs on every load-state report, updating both targets each time.
     */
    override fun invoke(loadStates: d_2) {
        firstTarget.m(loadStates.e())
        secondTarget.m(loadStates.b())
    }
}

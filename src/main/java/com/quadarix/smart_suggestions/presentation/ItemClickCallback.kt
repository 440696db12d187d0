package com.quadarix.smart_suggestions.presentation

/**
 * Wraps the view so its click handler can be passed as (Int) -> Unit.
 */
private class ItemClickCallback(private val view: QuickSearchView) : (Int) -> Unit {
    override fun invoke(float: Int) {
        // Call your existing handler with the view reference
        view.onItemClickListener(float)
    }
}

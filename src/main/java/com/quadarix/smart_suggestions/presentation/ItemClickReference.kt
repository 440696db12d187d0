package com.quadarix.smart_suggestions.presentation

// Function type for item click
private class ItemClickReference(private val view: QuickSearchView) : (Int) -> Unit {
    /**
     * Passes the clicked position unchanged to the view's click listener.
     */
    override fun invoke(float: Int) {
        // Call your existing handler with the view reference
        view.onItemClickListener(float)
    }
}

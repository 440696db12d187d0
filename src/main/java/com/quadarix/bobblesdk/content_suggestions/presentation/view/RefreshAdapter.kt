/*
 * Callback that refreshes the view's adapter and does nothing when no adapter is set.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class RefreshAdapter(
    private val view: ContentSuggestionView
) : () -> Unit {

    override fun invoke() {
        view.adapter?.refresh()
    }
}

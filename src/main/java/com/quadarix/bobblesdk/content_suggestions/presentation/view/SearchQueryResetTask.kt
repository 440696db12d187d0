/*
 * Callback that calls the view's setSearchQuery with an empty string, the stored search text and
 * true.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class SearchQueryResetTask(private val view: ContentSuggestionView, private val searchText: String): () -> Unit {

    override fun invoke() {
        view.setSearchQuery("", searchText, true)
    }
}

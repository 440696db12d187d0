/*
 * Invoking passes an empty string, the stored term and true to the view's setSearchQuery.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class SearchQueryResetter(private val view: ContentSuggestionView, private val term: String): () -> Unit {

    override fun invoke() {
        view.setSearchQuery("", term, true)
    }
}

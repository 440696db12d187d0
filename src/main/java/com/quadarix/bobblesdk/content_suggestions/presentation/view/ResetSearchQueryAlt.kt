/*
 * Behaves like ResetSearchQuery: it calls setSearchQuery with an empty string, the stored query
 * and true.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class ResetSearchQueryAlt(
    private val view: ContentSuggestionView,
    private val query: String
) : () -> Unit {

    override fun invoke() {
        view.setSearchQuery("", query, true)
    }
}

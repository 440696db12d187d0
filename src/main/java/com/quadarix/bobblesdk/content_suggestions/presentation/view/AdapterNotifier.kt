/*
 * Callback that refreshes the view's adapter, or nothing if null.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class AdapterNotifier(private val view: ContentSuggestionView): () -> Unit {

    override fun invoke() {
        view.adapter?.refresh()
    }
}

/*
 * Passes each combined paging load state unchanged to the view's renderUi, adding no logic of its
 * own.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import androidx.paging.CombinedLoadStates

internal class RenderUiAction(
    private val view: ContentSuggestionView
) : (CombinedLoadStates) -> Unit {
    override fun invoke(uiState: CombinedLoadStates) {
        view.renderUi(uiState)
    }
}

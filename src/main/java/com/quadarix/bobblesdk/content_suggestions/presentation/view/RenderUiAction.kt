package com.quadarix.bobblesdk.content_suggestions.presentation.view

import w1.d_2

internal class RenderUiAction(
    private val view: ContentSuggestionView
) : (d_2) -> Unit {
    override fun invoke(uiState: d_2) {
        // Forwards each UI state to the view unchanged.
        view.renderUi(uiState)
    }
}

/*
 * Collects the drawer's category list and hands each emitted list to a single CategoryListAction
 * built from the view, pair and config.
 */
package com.quadarix.bobblesdk.contentsuggestion.presentation

import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class CategoryListCollector(
    private val view: ContentSuggestionView3,
    private val pair: Pair<*, *>,
    private val config: ContentSuggestionView.ContentSuggestionConfig
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // collectLatest cancels the action still running for an older list when a newer list
        // arrives.
        view.drawerViewModel.categoryListFlowCollector.collectLatest(
            CategoryListAction(
                view,
                pair,
                config
            )
        )
    }
}

/*
 * Collects drawer category data and applies each item to the suggestion view through a new
 * InvokeCategoryCollector.
 */
package com.quadarix.bobblesdk.contentsuggestion.presentation

import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class CategoryDataCollector(private val view: ContentSuggestionView3,
                                    private val config: ContentSuggestionView.ContentSuggestionConfig,
                                    private val label: String) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // collectLatest cancels work still running for an older category once a newer one is
        // emitted.
        view.drawerViewModel.categoryDataFlowCollector.collectLatest { dto ->
            InvokeCategoryCollector(view, config, label).invokeCategory(dto)
        }
    }
}

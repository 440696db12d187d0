/*
 * Launches a coroutine in the given scope that passes every emission of currentCategoryIndices to
 * tabLayoutMediator.updateTabs while the scope is active.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal fun ContentRecommendationView.setupTabSyncMediator(
    scope: CoroutineScope,
    viewModel: ContentRecommendationViewModel,
) {
    scope.launch {
        viewModel.currentCategoryIndices.collect {
            tabLayoutMediator.updateTabs(it)
        }
    }
}

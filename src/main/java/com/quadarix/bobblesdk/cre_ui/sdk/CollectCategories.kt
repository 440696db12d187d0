/*
 * Suspends while it collects the view model's categoriesFlow, passing each categories response it
 * receives to the view's updateCategories.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectCategories(
    view: ContentRecommendationView,
    viewModel: ContentRecommendationViewModel
) {
    viewModel.categoriesFlow.collectLatest { response ->
        view.updateCategories(response)
    }
}

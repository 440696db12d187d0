/*
 * Moves recycler view focus to every index the view model emits while this coroutine collects.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel

internal suspend fun ContentRecommendationView.collectFocusToIndex(
    viewModel: ContentRecommendationViewModel
) {
    viewModel.focusToIndex.collect {
        focusRecyclerViewToIndex(it)
    }
}

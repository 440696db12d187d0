/*
 * Suspends while it collects the view model's contentMetadata flow, passing each metadata response
 * it receives to the view's updateAdapter.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectContentMetadata(
    view: ContentRecommendationView,
    viewModel: ContentRecommendationViewModel
) {
    viewModel.contentMetadata.collectLatest { response ->
        view.updateAdapter(response)
    }
}

/*
 * Hands each search content metadata value from the view model to the view's updateSearchAdapter.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal class SearchMetadataCollector(
    private val model: ContentRecommendationViewModel,
    private val view: ContentRecommendationView
) {

    suspend fun observe() {
        // A newer value cancels an update still running for the older one.
        model.searchContentMetadata.collectLatest { metadata ->
            view.updateSearchAdapter(metadata)
        }
    }
}

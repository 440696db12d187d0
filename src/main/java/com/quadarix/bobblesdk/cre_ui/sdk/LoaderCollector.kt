/*
 * Relays each loader-state update from the view model to the view's adapter.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel

internal class LoaderCollector(
    private val model: ContentRecommendationViewModel,
    private val view: ContentRecommendationView
) {

    suspend fun observe() {
        model.showLoader.collect {
            // The pair's first value is converted to an Int position, and the second is passed
            // unchanged.
            view.adapter?.refreshItemState(it.first.toInt(), it.second)
        }
    }
}

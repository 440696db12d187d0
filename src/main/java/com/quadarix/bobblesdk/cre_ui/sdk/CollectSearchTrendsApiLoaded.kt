/*
 * Passes each list of search trends from the view model to the view's current search bar, and does
 * nothing while searchBarView is null.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel

internal suspend fun collectSearchTrendsApiLoaded(
    view: ContentRecommendationView,
    viewModel: ContentRecommendationViewModel
) {
    viewModel.onSearchTrendsApiLoaded.collect { trends ->
        view.searchBarView?.setSearchItems(trends)
    }
}

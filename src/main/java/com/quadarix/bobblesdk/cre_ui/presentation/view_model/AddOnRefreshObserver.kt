package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import kotlinx.coroutines.flow.Flow
import kotlin.Pair

class AddOnRefreshObserver(
    private val flow: Flow<Pair>,
    private val viewModel: ContentRecommendationViewModel
) {

    suspend fun observe() {
        // Each emission triggers one add-on refresh; collection runs until the flow ends.
        flow.collect(AddOnRefreshCollector(viewModel))
    }

}

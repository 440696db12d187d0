package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import kotlinx.coroutines.flow.FlowCollector
import kotlin.Pair

class AddOnRefreshCollector(
    private val viewModel: ContentRecommendationViewModel
) : FlowCollector<Pair> {

    override suspend fun emit(value: Pair) {
        refreshAddOn(value)
    }

    private suspend fun refreshAddOn(value: Pair) {
        // Does nothing when there is no injector or callback; the emitted value is unused.
        viewModel.addOnInjector?.callback?.onRefresh()
    }

}

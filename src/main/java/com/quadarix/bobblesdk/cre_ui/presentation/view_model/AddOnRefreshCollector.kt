package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import kotlinx.coroutines.flow.FlowCollector
import tm.m_2

class AddOnRefreshCollector(
    private val viewModel: ContentRecommendationViewModel
) : FlowCollector<m_2> {

    override suspend fun emit(value: m_2) {
        refreshAddOn(value)
    }

    private suspend fun refreshAddOn(value: m_2) {
        // Does nothing when there is no injector or callback; the emitted value is unused.
        viewModel.addOnInjector?.callback?.onRefresh()
    }

}

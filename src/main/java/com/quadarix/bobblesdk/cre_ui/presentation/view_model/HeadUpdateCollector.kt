package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.FlowCollector
import tm.m_2

class HeadUpdateCollector(
    private val viewModel: ContentRecommendationViewModel
): FlowCollector<m_2> {

    override suspend fun emit(value: m_2) {
        onHeadUpdate(value)
    }

    private suspend fun onHeadUpdate(value: m_2) {
        // The value is not read; every update emits FEMALE, and this emit finishes before the
        // add-on refresh.
        viewModel._headUpdateFlow.emit(Gender.FEMALE)
        viewModel.addOnInjector?.callback?.onRefresh()
    }

}

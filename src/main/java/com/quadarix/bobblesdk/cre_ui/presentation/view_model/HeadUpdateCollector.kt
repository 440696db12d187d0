package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Pair

class HeadUpdateCollector(
    private val viewModel: ContentRecommendationViewModel
): FlowCollector<Pair> {

    override suspend fun emit(value: Pair) {
        onHeadUpdate(value)
    }

    private suspend fun onHeadUpdate(value: Pair) {
        // The value is not read; every update emits FEMALE, and this emit finishes before the
        // add-on refresh.
        viewModel._headUpdateFlow.emit(Gender.FEMALE)
        viewModel.addOnInjector?.callback?.onRefresh()
    }

}

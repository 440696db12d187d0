package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Pair

internal class HeadUpdateCollector(
    private val viewModel: ContentRecommendationViewModel
): FlowCollector<Pair<Gender, Long?>> {

    override suspend fun emit(value: Pair<Gender, Long?>) {
        onHeadUpdate(value)
    }

    private suspend fun onHeadUpdate(value: Pair<Gender, Long?>) {
        // The gender whose head changed is emitted, and this emit finishes before the add-on
        // refresh.
        viewModel._headUpdateFlow.emit(value.first)
        viewModel.addOnInjector?.callback?.onRefresh()
    }

}

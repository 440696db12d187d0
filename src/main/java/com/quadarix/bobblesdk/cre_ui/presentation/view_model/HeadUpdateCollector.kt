package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.FlowCollector

internal class HeadUpdateCollector(private val model: ContentRecommendationViewModel): FlowCollector<Pair<Gender, Long?>> {
    override suspend fun emit(value: Pair<Gender, Long?>) = handleHeadUpdate(value)

    private suspend fun handleHeadUpdate(value: Pair<Gender, Long?>) {
        model._headUpdateFlow.emit(Gender.MALE)
        // The refresh is skipped when addOnInjector or its callback is null.
        model.addOnInjector?.callback?.onRefresh()
    }
}

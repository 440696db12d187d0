/*
 * Collects the given flow with a HeadUpdateCollector bound to the view model, suspending for as
 * long as the flow keeps emitting.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import kotlinx.coroutines.flow.Flow
import com.quadarix.bobblesdk.core.enums.Gender
import kotlin.Pair

internal class HeadUpdateObserver(
    private val flow: Flow<Pair<Gender, Long?>>,
    private val viewModel: ContentRecommendationViewModel
) {

    suspend fun observe() {
        flow.collect(HeadUpdateCollector(viewModel))
    }

}

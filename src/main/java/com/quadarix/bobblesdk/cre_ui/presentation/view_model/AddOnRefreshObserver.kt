/*
 * Collects the given flow with an AddOnRefreshCollector so each emitted pair triggers an add-on
 * refresh, suspending until the flow completes.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import kotlinx.coroutines.flow.Flow
import com.quadarix.bobblesdk.core.enums.Gender
import kotlin.Pair

internal class AddOnRefreshObserver(
    private val flow: Flow<Pair<Gender, Long?>>,
    private val viewModel: ContentRecommendationViewModel
) {

    suspend fun observe() {
        flow.collect(AddOnRefreshCollector(viewModel))
    }

}

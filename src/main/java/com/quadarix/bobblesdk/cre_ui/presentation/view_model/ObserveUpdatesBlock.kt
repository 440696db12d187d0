package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.Pair

class ObserveUpdatesBlock(
    private val injectorFlow: Flow<*>,
    private val viewModel: ContentRecommendationViewModel,
    private val headUpdates: Flow<Pair>,
    private val addOnRefreshes: Flow<Pair>
) {

    // Each flow is observed in its own child coroutine of the given scope
    fun run(scope: CoroutineScope) {
        // Launched separately so a suspended collector never delays the others; cancelling the
        // scope stops all three.
        scope.launch(block = HeadUpdateCollectorCoroutine(injectorFlow, viewModel))
        scope.launch {
            HeadUpdateObserver(headUpdates, viewModel).observe()
        }
        scope.launch {
            AddOnRefreshObserver(addOnRefreshes, viewModel).observe()
        }
    }

}

/*
 * Starts three independent collections against one view model: the injector flow through
 * HeadUpdateCollectorCoroutine, head updates through HeadUpdateObserver and add-on refreshes
 * through AddOnRefreshObserver. run returns as soon as all three are launched, and each collection
 * lasts until its flow completes or the scope is cancelled.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import com.quadarix.bobblesdk.core.enums.Gender
import kotlin.Pair

internal class ObserveUpdatesBlock(
    private val injectorFlow: Flow<Pair<Gender, Long?>>,
    private val viewModel: ContentRecommendationViewModel,
    private val headUpdates: Flow<Pair<Gender, Long?>>,
    private val addOnRefreshes: Flow<Pair<Gender, Long?>>
) {

    // Each flow is observed in its own child coroutine of the given scope
    fun run(scope: CoroutineScope) {
        scope.launch { HeadUpdateCollectorCoroutine(injectorFlow, viewModel).run() }
        scope.launch {
            HeadUpdateObserver(headUpdates, viewModel).observe()
        }
        scope.launch {
            AddOnRefreshObserver(addOnRefreshes, viewModel).observe()
        }
    }

}

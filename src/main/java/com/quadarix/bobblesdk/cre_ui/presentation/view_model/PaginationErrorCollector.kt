/*
 * Turns each pagination error event into a call to the view model's onError with the event's
 * vsCategoryId, errorId and throwable. Each emit suspends until onError returns, so the collector
 * handles events one at a time, in the order they arrive.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingController
import kotlinx.coroutines.flow.FlowCollector

internal class PaginationErrorCollector(private val model: ContentRecommendationViewModel) : FlowCollector<VerticalScrollingController.ErrorEvent> {
    override suspend fun emit(errorEvent: VerticalScrollingController.ErrorEvent) = handleError(errorEvent)

    private suspend fun handleError(errorEvent: VerticalScrollingController.ErrorEvent) = model.onError(errorEvent.vsCategoryId, errorEvent.errorId, errorEvent.throwable)
}

/*
 * run collects the pagination's errorEventsState into a new PaginationErrorCollector for this
 * model.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

internal class PaginationErrorObserver(private val model: ContentRecommendationViewModel) {
    suspend fun run() {
        model.pagination.errorEventsState.collect(PaginationErrorCollector(model))
    }
}

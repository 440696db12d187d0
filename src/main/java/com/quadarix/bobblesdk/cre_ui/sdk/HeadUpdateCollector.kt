/*
 * Forwards each head update value to the view's adapter through updateGender.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal class HeadUpdateCollector(
    private val model: ContentRecommendationViewModel,
    private val view: ContentRecommendationView
) {

    suspend fun observe() {
        // A newer value cancels a handler still running for the previous one.
        model.headUpdateFlow.collectLatest {
            view.adapter?.updateGender(it)
        }
    }
}

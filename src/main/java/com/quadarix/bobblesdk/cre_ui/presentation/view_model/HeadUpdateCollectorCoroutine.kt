/*
 * Each run call collects the gender-tagged flow into a new HeadUpdateCollector for the model, and
 * suspends until that flow ends.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.Flow

internal class HeadUpdateCollectorCoroutine(
    private val flow: Flow<Pair<Gender, Long?>>,
    private val model: ContentRecommendationViewModel,
) {
    suspend fun run() = flow.collect(HeadUpdateCollector(model))
}

/*
 * Forwards each received Long value downstream unchanged, null included, as a pair whose first
 * element is Gender.UNISEX.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.FlowCollector

internal class UnisexGenderMapper(private val downstream: FlowCollector<Pair<Gender, Long?>>) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) = downstream.emit(Gender.UNISEX to value)
}

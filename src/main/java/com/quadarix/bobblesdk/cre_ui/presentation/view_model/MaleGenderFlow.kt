/*
 * Wraps a flow of nullable Long values so that each one reaches the collector paired with
 * Gender.MALE, through a MaleGenderMapper.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MaleGenderFlow(private val source: Flow<Long?>) : Flow<Pair<Gender, Long?>> {
    override suspend fun collect(collector: FlowCollector<Pair<Gender, Long?>>) =
        source.collect(MaleGenderMapper(collector))
}

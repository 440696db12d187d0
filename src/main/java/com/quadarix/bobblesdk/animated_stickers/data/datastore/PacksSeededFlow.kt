package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that passes on each seeded flag of [source] as it is
 * */
internal class PacksSeededFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    /**
     * Every collect call collects source again and hands each value to the given downstream
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) = source.collect(collector)
}

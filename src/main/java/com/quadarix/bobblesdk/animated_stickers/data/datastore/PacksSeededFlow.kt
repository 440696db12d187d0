package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that maps each value of [source] through [WatermarkDetailsParserCollector]
 * */
internal class PacksSeededFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    /**
     * Every collect call collects source again, wrapping the given downstream collector in a fresh
     * WatermarkDetailsParserCollector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) = source.collect(WatermarkDetailsParserCollector(collector))
}

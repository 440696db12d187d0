/*
 * Each collect collects the string source through a fresh WatermarkDetailsCollector, which turns
 * every JSON string into a parsed WatermarkDetails, or null, downstream.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import com.quadarix.bobblesdk.animated_stickers.data.model.api.WatermarkDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WatermarkDetailsFlow(
    private val source: Flow<String?>
) : Flow<WatermarkDetails?> {
    override suspend fun collect(collector: FlowCollector<WatermarkDetails?>) = source.collect(WatermarkDetailsCollector(collector))
}

/*
 * Parses each incoming watermark details JSON string into a WatermarkDetails object with the core
 * SDK's Moshi adapter, then emits the result downstream.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import com.quadarix.bobblesdk.animated_stickers.data.model.api.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.FlowCollector

internal class WatermarkDetailsCollector(
    private val collector: FlowCollector<WatermarkDetails?>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // A null string skips parsing and emits null.
        val config = value?.let {
            val parser = BobbleCoreSDK.moshi.adapter(WatermarkDetails::class.java)
            parser.fromJson(value)
        }
        collector.emit(config)
    }
}

/*
 * Error lambda for a WatermarkDetails flow that ignores the cause and emits null, so downstream
 * sees absent details instead of the failure.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import com.quadarix.bobblesdk.animated_stickers.data.model.api.WatermarkDetails
import kotlinx.coroutines.flow.FlowCollector

private class WatermarkDetailsErrorHandler: suspend (FlowCollector<WatermarkDetails?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<WatermarkDetails?>, cause: Throwable) {
        collector.emit(null)
    }
}

package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.FlowCollector

// Emits the quality used when reading the preferences fails.
private suspend fun qualityFallback(flowCollector: FlowCollector<Float>, cause: Throwable) {
    // The same 5.0f as the missing-key default; the cause is not inspected.
    flowCollector.emit(5.0f)
}

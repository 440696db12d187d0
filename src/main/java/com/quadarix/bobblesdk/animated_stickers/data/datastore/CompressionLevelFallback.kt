package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.FlowCollector

// Emits the compression level used when reading the preferences fails.
private suspend fun compressionLevelFallback(flowCollector: FlowCollector<Int>, cause: Throwable) {
    // Emits the same 2 used for a missing key, and drops the cause.
    flowCollector.emit(2)
}

package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.FlowCollector

// Emits the mime type flag used when reading the preferences fails.
private suspend fun trueFallback(flowCollector: FlowCollector<Boolean>, cause: Throwable) {
    // The cause is ignored; collectors get true, the same as the missing-key default.
    flowCollector.emit(true)
}

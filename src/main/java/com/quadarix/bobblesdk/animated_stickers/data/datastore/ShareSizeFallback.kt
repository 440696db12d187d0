package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.FlowCollector

// Emits the share size used when reading the preferences fails.
private suspend fun shareSizeFallback(flowCollector: FlowCollector<Long>, cause: Throwable) {
    // The cause is ignored; collectors receive 512000 rather than an exception.
    flowCollector.emit(512000L)
}

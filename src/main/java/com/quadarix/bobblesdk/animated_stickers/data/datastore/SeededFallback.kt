package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.FlowCollector

// Emits the seeded flag used when reading the preferences fails.
private suspend fun seededFallback(flowCollector: FlowCollector<Boolean>, cause: Throwable) {
    // A read failure reports unseeded, the same as an absent key.
    flowCollector.emit(false)
}

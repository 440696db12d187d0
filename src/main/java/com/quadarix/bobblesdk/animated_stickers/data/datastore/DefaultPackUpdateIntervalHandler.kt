package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow error executable lambda
 * Handles if the value cannot be accessed
 * */
private class DefaultPackUpdateIntervalHandler : suspend (FlowCollector<Long>, Throwable) -> Unit {
    /**
     * A read failure falls back to the same 6-hour default (21600000 ms) as an absent key.
     */
    override suspend fun invoke(collector: FlowCollector<Long>, cause: Throwable) {
        collector.emit(21600000L)
    }
}

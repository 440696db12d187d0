package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow error executable lambda
 * Handles if the value cannot be accessed
 * */
private class WatermarkUrlErrorHandler : suspend (FlowCollector<String?>, Throwable) -> Unit {
    /**
     * Read failures look the same to collectors as a missing URL: both emit null.
     */
    override suspend fun invoke(collector: FlowCollector<String?>, cause: Throwable) {
        collector.emit(null)
    }
}

package com.quadarix.bobblesdk.animated_stickers.data.datastore

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow error executable lambda
 * Handles if the value cannot be accessed
 * */

private class WaMimeTypeErrorHandler : suspend (FlowCollector<Boolean?>, Throwable) -> Unit {
    /**
     * Any failure, whatever its cause, becomes one null emission, so null means the value could
     * not be read.
     */
    override suspend fun invoke(collector: FlowCollector<Boolean?>, cause: Throwable) {
        collector.emit(null)
    }
}

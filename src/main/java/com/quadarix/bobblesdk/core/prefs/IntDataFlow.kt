/*
 * Emits the int stored under the data's key for every upstream Preferences snapshot, or the
 * default when the key is missing, so a missing key never stops emission.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.IntData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Int Flow
 *
 */
class IntDataFlow(private val upstream: Flow<Preferences>, private val data: IntData) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect {
            if (data.enableInMemoryCache) {
                // This is set before emit, so cacheValue holds the delivered value even while the
                // collector suspends.
                data.cacheValue = it[data.dataKey] ?: data.defaultValue
            }
            collector.emit(it[data.dataKey] ?: data.defaultValue)
        }
    }
}

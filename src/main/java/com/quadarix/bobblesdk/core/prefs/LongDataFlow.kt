/*
 * Reads the long under the data's key from each upstream Preferences snapshot, uses the default
 * when the key is absent, and refreshes the cache first when caching is enabled.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.LongData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * LongData Flow
 *
 */
class LongDataFlow(private val upstream: Flow<Preferences>, private val data: LongData) : Flow<Long?> {
    /**
     * Upstream is collected only once collect is called, and each collector starts its own
     * collection.
     */
    override suspend fun collect(collector: FlowCollector<Long?>) {
        upstream.collect {
            if (data.enableInMemoryCache) {
                data.cachedValue = it[data.dataKey] ?: data.defaultValue
            }
            collector.emit(it[data.dataKey] ?: data.defaultValue)
        }
    }
}

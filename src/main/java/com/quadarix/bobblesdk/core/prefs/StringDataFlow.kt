/*
 * Maps each upstream Preferences snapshot to the string under the data's key; an absent key yields
 * the default, which is also cached first when caching is enabled.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.StringData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * String Data Flow
 *
 */
class StringDataFlow(private val upstream: Flow<Preferences>, private val data: StringData) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect {
            if (data.enableInMemoryCache) {
                data.cachedValue = it[data.dataKey] ?: data.defaultValue
            }
            // This lookup repeats the cached expression, so the cache and the emitted value come
            // from the same snapshot.
            collector.emit(it[data.dataKey] ?: data.defaultValue)
        }
    }
}

/*
 * Emits the string set stored under the data's key for each upstream Preferences snapshot, or the
 * default when no entry exists, caching that result first if caching is enabled.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.StringSetData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * String Set Flow
 *
 */
class StringSetDataFlow(private val upstream: Flow<Preferences>, private val data: StringSetData) : Flow<Set<String>?> {
    override suspend fun collect(collector: FlowCollector<Set<String>?>) {
        upstream.collect {
            if (data.enableInMemoryCache) {
                data.cachedValue = it[data.dataKey] ?: data.defaultValue
            }
            // If the key is missing from a snapshot, the default set is emitted for that snapshot.
            collector.emit(it[data.dataKey] ?: data.defaultValue)
        }
    }
}

/*
 * Turns each upstream Preferences snapshot into the float stored under the data's key, or its
 * default when the key is absent, updating the in-memory cache first if caching is enabled.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.FloatData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Float Flow
 *
 */
class FloatDataFlow(private val upstream: Flow<Preferences>, private val data: FloatData) : Flow<Float?> {
    override suspend fun collect(collector: FlowCollector<Float?>) {
        upstream.collect {
            if (data.enableInMemoryCache) {
                // This is written before emitting, so the cache already matches what the collector
                // receives.
                data.cachedValue = it[data.dataKey] ?: data.defaultValue
            }
            collector.emit(it[data.dataKey] ?: data.defaultValue)
        }
    }
}

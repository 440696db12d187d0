package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.BooleanData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps stored preferences to the boolean value, falling back to the default value
 * and refreshing the in-memory cache when enabled.
 */
internal class BooleanDataMapFlow(
    private val upstream: Flow<Preferences>,
    private val data: BooleanData
) : Flow<Boolean?> {

    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect { prefs ->
            if(data.enableInMemoryCache) {
                // cachedValue is written before emit, so code reading the cache during emission
                // sees the value being emitted. A missing key gives defaultValue in both places.
                data.cachedValue = prefs[data.dataKey] ?: data.defaultValue
            }
            collector.emit(prefs[data.dataKey] ?: data.defaultValue)
        }
    }

}

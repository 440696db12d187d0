package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.ComplexData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps stored preferences to the raw stored string of the data key.
 */
internal class ComplexDataRawMapFlow<T>(
    private val upstream: Flow<Preferences>,
    private val data: ComplexData<T>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        // Emits null for a missing key. No default and no cache update happen here; decoding flows
        // do that.
        upstream.collect { prefs ->
            collector.emit(prefs[data.dataKey])
        }
    }

}

/*
 * Exposes the raw string stored under the data key for each upstream Preferences snapshot, without
 * decoding or caching.
 */
package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.preferences.core.Preferences
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.ComplexData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
internal class ComplexDataRawMapFlowAlt<T>(
    private val upstream: Flow<Preferences>,
    private val data: ComplexData<T>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        // Emits null whenever the key is absent from a snapshot.
        upstream.collect { prefs ->
            collector.emit(prefs[data.dataKey])
        }
    }

}

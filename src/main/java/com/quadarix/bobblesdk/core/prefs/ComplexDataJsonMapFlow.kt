package com.quadarix.bobblesdk.core.prefs

import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.ComplexData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Decodes the stored JSON with the given Moshi instance, falling back to the default value.
 */
internal class ComplexDataJsonMapFlow<T>(
    private val upstream: Flow<String?>,
    private val data: ComplexData<T>,
    private val moshi: Moshi
) : Flow<T?> {

    override suspend fun collect(collector: FlowCollector<T?>) {
        upstream.collect { json ->
            var result: T? = null
            if (json != null) {
                // Uses the injected moshi, not data.moshi, and runs on the collector's context.
                result = moshi.adapter<T>(data.type).fromJson(json)
            }
            if (data.enableInMemoryCache) {
                data.cachedValue = result
            }
            // After a missing key or a null decode the cache holds null while the default is
            // emitted.
            if (result == null) {
                result = data.getDefault()
            }
            collector.emit(result)
        }
    }

}

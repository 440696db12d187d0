/*
 * Decodes each upstream JSON string into T on the Default dispatcher, optionally caching the
 * decoded value, and emits it, or the data's default when there is no value.
 */
package com.quadarix.bobblesdk.core.prefs

import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.ComplexData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Decodes the stored JSON off the caller's thread, falling back to the default value.
 */
@Suppress("unused")
internal class ComplexDataStringMapFlow<T>(
    private val upstream: Flow<String?>,
    private val data: ComplexData<T>
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect { json ->
            val result = withContext(Dispatchers.Default) {
                // A null string skips both decoding and the cache update, so the cache keeps its
                // earlier value.
                if (json != null) {
                    val result = data.moshi.adapter<T>(data.type).fromJson(json)
                    if (data.enableInMemoryCache) {
                        data.cachedValue = result
                    }
                    // A null decode leaves null in the cache while the default is emitted.
                    if (result != null) {
                        return@withContext result
                    }
                }
                data.getDefault()
            }
            collector.emit(result)
        }
    }

}

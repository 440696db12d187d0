/*
 * Builds a ComplexData on each invoke and passes the caller's suspend default block through
 * unchanged. The default is then produced whenever the block runs rather than fixed when this
 * factory is built.
 */
package com.quadarix.bobblesdk.core.prefs

import com.squareup.moshi.Moshi

import java.lang.reflect.Type

class ComplexDataTypeFactory(
    private val store: BobbleDataStore,
    private val key: String,
    private val defaultValue: suspend () -> Any,
    private val type: Type,
    private val moshi: Moshi,
    private val enableInMemoryCache: Boolean
) : () -> BobbleDataStore.ComplexData<Any> {
    override fun invoke(): BobbleDataStore.ComplexData<Any> {
        return BobbleDataStore.ComplexData(
            dataStore = with(store) { context.dataStore },
            key = key,
            defaultValue = defaultValue,
            type = type,
            moshi = moshi,
            enableInMemoryCache = enableInMemoryCache
        )
    }
}

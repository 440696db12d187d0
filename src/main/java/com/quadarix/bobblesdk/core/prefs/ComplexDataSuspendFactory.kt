/*
 * Builds a ComplexData for a key and a reflective Type on each invoke. It turns a plain default
 * value into a suspend block through ComplexDataSuspendBlock.
 */
package com.quadarix.bobblesdk.core.prefs

import com.squareup.moshi.Moshi

import java.lang.reflect.Type

class ComplexDataSuspendFactory(
    private val store: BobbleDataStore,
    private val key: String,
    private val type: Type,
    private val moshi: Moshi,
    private val enableInMemoryCache: Boolean,
    private val defaultValue: Any
) : () -> BobbleDataStore.ComplexData<Any> {
    override fun invoke(): BobbleDataStore.ComplexData<Any> {
        return BobbleDataStore.ComplexData(
            dataStore = with(store) { context.dataStore },
            key = key,
            defaultValue = ComplexDataSuspendBlock(defaultValue),
            type = type,
            moshi = moshi,
            enableInMemoryCache = enableInMemoryCache
        )
    }
}

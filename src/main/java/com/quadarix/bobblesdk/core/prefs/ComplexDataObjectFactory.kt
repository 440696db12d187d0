/*
 * Builds a ComplexData for a fixed key on each invoke, with a String default and Any as its type,
 * for code that expects a () -> ComplexData<Any>.
 */
package com.quadarix.bobblesdk.core.prefs

import com.squareup.moshi.Moshi

class ComplexDataObjectFactory(
    private val store: BobbleDataStore,
    private val key: String,
    private val defaultValue: String,
    private val moshi: Moshi,
    private val enableInMemoryCache: Boolean
) : () -> BobbleDataStore.ComplexData<Any> {
    override fun invoke(): BobbleDataStore.ComplexData<Any> {
        // Each call returns a new instance; with(store) lets context and dataStore resolve against
        // the store.
        return BobbleDataStore.ComplexData(
            dataStore = with(store) { context.dataStore },
            key = key,
            type = Any::class.java,
            defaultValue = defaultValue,
            moshi = moshi,
            enableInMemoryCache = enableInMemoryCache
        )
    }
}

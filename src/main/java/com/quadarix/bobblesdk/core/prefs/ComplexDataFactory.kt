package com.quadarix.bobblesdk.core.prefs

import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore.ComplexData

/**
 * Complex Data Factory is used to create complex type properties that use a Moshi instance
 * for JSON serialization and deserialization
 *
 * @property store Preference Store
 * @property key String key to be used to store value
 * @property moshi Moshi instance for serialization and deserialization
 * @property enableInMemoryCache In memory cache
 * @property defaultValue Default Value
 */
class ComplexDataFactory(
    private val store: BobbleDataStore,
    private val key: String,
    private val moshi: Moshi?,
    private val enableInMemoryCache: Boolean,
    private val defaultValue: Any?
) : () -> ComplexData<Any> {
    /**
     * Each call builds a new ComplexData for the same key, fetching the DataStore from
     * store.context at call time.
     */
    override fun invoke(): ComplexData<Any> {
        val dataStore = with(store) { context.dataStore }
        // Type is fixed to Any; defaultValue becomes a lambda returning the factory's value.
        return ComplexData(
            dataStore = dataStore,
            key = key,
            defaultValue = suspend { defaultValue } as suspend () -> Any,
            type = Any::class.java,
            moshi = moshi!!,
            enableInMemoryCache = enableInMemoryCache
        )
    }

}

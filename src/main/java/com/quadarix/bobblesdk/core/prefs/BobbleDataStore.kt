/*
 * Wraps a named Jetpack Preferences DataStore in typed per-key handles for booleans, floats, ints,
 * longs, strings, string sets and Moshi-serialized objects. The factory methods return Lazy
 * handles, so neither a handle nor the DataStore it reads is created until the caller first takes
 * the Lazy's value. Each handle reads through getFlow, which maps every preferences snapshot to
 * the stored value or the handle's default, and emits the default after an upstream error.
 * getOnce, the Rx adapters and the object cache all build on that flow. Writes go through put,
 * which updates the handle's optional in-memory copy before passing the change to safeEdit.
 */
package com.quadarix.bobblesdk.core.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext

/**
 * The name picks the preferences file, and context defaults to the SDK's application context, so a
 * store can be built with only a name.
 */
open class BobbleDataStore(
    name: String,
    val context: Context = BobbleCoreSDK.applicationContext
) {

    /**
     * Each BobbleDataStore instance holds its own delegate, so the DataStore for name opens on the
     * first access to context.dataStore, which happens inside the Lazy blocks below.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = name)

    /**
     * The lambda reads context.dataStore only when the Lazy is first read; for example, with val
     * flag by store.booleanData("k", false), the BooleanData is created on the first use of flag.
     */
    fun booleanData(key: String, defaultValue: Boolean?, enableInMemoryCache: Boolean = false): Lazy<BooleanData> = lazy {
        BooleanData(
            context.dataStore,
            key,
            defaultValue,
            enableInMemoryCache
        )
    }

    fun floatData(key: String, defaultValue: Float?, enableInMemoryCache: Boolean = false): Lazy<FloatData> = lazy {
        FloatData(
            context.dataStore,
            key,
            defaultValue,
            enableInMemoryCache
        )
    }

    fun intData(key: String, defaultValue: Int?, enableInMemoryCache: Boolean = false): Lazy<IntData> = lazy {
        IntData(
            context.dataStore,
            key,
            defaultValue,
            enableInMemoryCache
        )
    }


    fun longData(key: String, defaultValue: Long?, enableInMemoryCache: Boolean = false): Lazy<LongData> = lazy {
        LongData(
            context.dataStore,
            key,
            defaultValue,
            enableInMemoryCache
        )
    }

    fun stringData(key: String, defaultValue: String?, enableInMemoryCache: Boolean = false): Lazy<StringData> = lazy {
        StringData(
            context.dataStore,
            key,
            defaultValue,
            enableInMemoryCache
        )
    }

    fun stringSetData(key: String, defaultValue: Set<String>?, enableInMemoryCache: Boolean = false): Lazy<StringSetData> = lazy {
        StringSetData(
            context.dataStore,
            key,
            defaultValue,
            enableInMemoryCache
        )
    }

    /**
     * typeOf<T>().javaType keeps generic arguments, so for T = List<String> Moshi receives a
     * parameterized type and builds a list-of-strings adapter. The default object is wrapped in a
     * lambda because ComplexData takes a suspend supplier.
     */
    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T> complexData(key: String, defaultValue: T, moshi: Moshi = BobbleCoreSDK.moshi, enableInMemoryCache: Boolean = false): Lazy<ComplexData<T>> = lazy {
        ComplexData<T>(
            context.dataStore,
            key,
            { defaultValue },
            typeOf<T>().javaType,
            moshi,
            enableInMemoryCache
        )
    }

    // The default value is given as a JSON string and parsed on demand
    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T> complexData(key: String, defaultValue: String?, moshi: Moshi = BobbleCoreSDK.moshi, enableInMemoryCache: Boolean = false): Lazy<ComplexData<T>> = lazy {
        // The type comes before the JSON string so the call resolves to ComplexData's secondary
        // constructor instead of the primary one; a null defaultValue gives a null default.
        ComplexData<T>(
            context.dataStore,
            key,
            typeOf<T>().javaType,
            defaultValue,
            moshi,
            enableInMemoryCache
        )
    }

    /**
     * Uses the receiver Type instead of a reified typeOf, so callers can supply a type built at
     * runtime; this@complexData is that receiver.
     */
    inline fun <reified T> Type.complexData(key: String, defaultValue: T, moshi: Moshi = BobbleCoreSDK.moshi, enableInMemoryCache: Boolean = false): Lazy<ComplexData<T>> = lazy {
        ComplexData<T>(
            context.dataStore,
            key,
            { defaultValue },
            this@complexData,
            moshi,
            enableInMemoryCache
        )
    }

    /**
     * The supplier is called by getDefault on Dispatchers.Default each time a read finds no usable
     * stored value; noinline is required because the lambda is stored in ComplexData rather than
     * invoked inline.
     */
    inline fun<reified T> Type.complexData(key: String, noinline defaultValue: suspend() -> T, moshi: Moshi = BobbleCoreSDK.moshi, enableInMemoryCache: Boolean = false): Lazy<ComplexData<T>> = lazy {
        ComplexData<T>(
            context.dataStore,
            key,
            defaultValue,
            this@complexData,
            moshi,
            enableInMemoryCache
        )
    }




    /**
     * Handle for one boolean key; with a null defaultValue, reads of an absent key yield null.
     */
    class BooleanData(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: Boolean?,
        val enableInMemoryCache: Boolean = false
    ) {
        internal val dataKey = booleanPreferencesKey(key)

        /**
         * With caching on, the cache starts at the default and changes only in put. Reads through
         * getFlow or getOnce never refresh it, so cached shows the default until this handle
         * writes, whatever the store holds.
         */
        var cachedValue: Boolean? =
            if (!enableInMemoryCache) {
                null
            } else {
                defaultValue
            }

        val cached get() = cachedValue

        fun getDataKey() = dataKey

        /**
         * There is no distinctUntilChanged, so an edit to another key in the same file can emit
         * the same value again. On an upstream error the catch logs when LogKeeper is enabled,
         * emits the default, and the flow then completes.
         */
        fun getFlow(): Flow<Boolean?> =
            dataStore.data.map { it[dataKey] ?: defaultValue }.catch {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "catch", it))
                }
                emit(defaultValue)
            }

        /**
         * Takes the first snapshot, so the result is the stored value, or the default when the key
         * is absent or the read failed.
         */
        suspend fun getOnce(): Boolean? {
            return getFlow().first()
        }

        /**
         * filterNotNull drops null emissions, so with a null default and nothing stored the
         * Observable emits nothing until a value is put.
         */
        fun getRxObservable() = getFlow().filterNotNull().asObservable()

        /**
         * The cache is set before the write, so cached reports the new value while the edit is
         * pending, and also if the edit fails.
         */
        suspend fun put(value: Boolean) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit {
                it[dataKey] = value
            }
        }
    }

    class FloatData(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: Float?,
        internal val enableInMemoryCache: Boolean = false
    ) {
        internal val dataKey = floatPreferencesKey(key)

        internal var cachedValue: Float? =
            if (!enableInMemoryCache) {
                null
            } else {
                defaultValue
            }

        val cached get() = cachedValue

        fun getDataKey() = dataKey

        fun getFlow(): Flow<Float?> =
            dataStore.data.map { it[dataKey] ?: defaultValue }.catch {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "catch", it))
                }
                emit(defaultValue)
            }

        suspend fun getOnce(): Float? {
            return getFlow().first()
        }

        fun getRxObservable() = getFlow().filterNotNull().asObservable()

        suspend fun put(value: Float) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit {
                it[dataKey] = value
            }
        }

        /**
         * After removal, reads fall back to the default, but the in-memory cache keeps the last
         * value put through this handle.
         */
        suspend fun clearKey() {
            dataStore.safeEdit { it.remove(dataKey) }
        }
    }

    /**
     * Follows the same scheme as the other primitive handles, but its cache field is named
     * cacheValue and read errors go to BLog.d instead of LogKeeper.
     */
    class IntData(
        private val dataStore: DataStore<Preferences>,
        key: String,
        internal val defaultValue: Int?,
        internal val enableInMemoryCache: Boolean = false
    ) {
        internal val dataKey = intPreferencesKey(key)

        internal var cacheValue: Int? =
            if (!enableInMemoryCache) {
                null
            } else {
                defaultValue
            }

        val cached get() = cacheValue


        /**
         * Example: with intData("count", 0) and nothing stored, this emits 0; after put(5) it
         * emits 5; after clearKey it emits 0 again.
         */
        fun getFlow(): Flow<Int?> =
            dataStore.data.map { it[dataKey] ?: defaultValue }.catch {
                BLog.d(TAG, "catch", it)
                emit(defaultValue)
            }


        suspend fun getOnce(): Int? {
            return getFlow().first()
        }

        fun getRxObservable() = getFlow().filterNotNull().asObservable()

        /**
         * getOnce()!! throws a NullPointerException when both the stored value and the default are
         * null; rxSingle delivers that to subscribers as an error instead of a value.
         */
        fun getRxSingle() = rxSingle {
            getOnce()!!
        }

        suspend fun put(value: Int) {
            if (enableInMemoryCache) {
                cacheValue = value
            }
            dataStore.safeEdit {
                it[dataKey] = value
            }
        }

        suspend fun clearKey() {
            dataStore.safeEdit { it.remove(dataKey) }
        }
    }

    class LongData(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: Long?,
        internal val enableInMemoryCache: Boolean = false
    ) {
        internal val dataKey = longPreferencesKey(key)

        internal var cachedValue: Long? =
            if (!enableInMemoryCache) {
                null
            } else {
                defaultValue
            }

        val cached get() = cachedValue

        fun getDataKey() = dataKey

        fun getFlow(): Flow<Long?> =
            dataStore.data.map { it[dataKey] ?: defaultValue }.catch {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "catch", it))
                }
                emit(defaultValue)
            }

        suspend fun getOnce(): Long? {
            return getFlow().first()
        }

        /**
         * A null result becomes KotlinNullPointerException, so subscribers get onError rather than
         * a value when nothing is stored and the default is null.
         */
        fun getOnceRx() = rxSingle {
            getFlow().first() ?: throw KotlinNullPointerException()
        }

        fun getRxObservable() = getFlow().filterNotNull().asObservable()

        suspend fun put(value: Long) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit {
                it[dataKey] = value
            }
        }

        suspend fun clearKey() {
            dataStore.safeEdit { it.remove(dataKey) }
        }
    }

    class StringData(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: String?,
        internal val enableInMemoryCache: Boolean = false
    ) {
        internal val dataKey = stringPreferencesKey(key)

        internal var cachedValue: String? =
            if (!enableInMemoryCache) {
                null
            } else {
                defaultValue
            }

        fun getDataKey() = dataKey

        val cached get() = cachedValue

        fun getFlow(): Flow<String?> =
            dataStore.data.map { it[dataKey] ?: defaultValue }.catch {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "catch", it))
                }
                emit(defaultValue)
            }

        suspend fun getOnce(): String? {
            return getFlow().first()
        }

        /**
         * Applies the same null-to-error rule as LongData.getOnceRx.
         */
        fun getOnceRx() = rxSingle {
            getFlow().first() ?: throw KotlinNullPointerException()
        }

        fun getRxObservable() = getFlow().filterNotNull().asObservable()

        suspend fun put(value: String) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit {
                it[dataKey] = value
            }
        }

        suspend fun clearKey() {
            dataStore.safeEdit { it.remove(dataKey) }
        }
    }

    class StringSetData(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: Set<String>?,
        internal val enableInMemoryCache: Boolean = false
    ) {
        internal val dataKey = stringSetPreferencesKey(key)

        internal var cachedValue: Set<String>? =
            if (!enableInMemoryCache) {
                null
            } else {
                defaultValue
            }

        val cached get() = cachedValue

        fun getDataKey() = dataKey

        fun getFlow(): Flow<Set<String>?> =
            dataStore.data.map { it[dataKey] ?: defaultValue }.catch {
                BLog.d(TAG, "catch", it)
                emit(defaultValue)
            }

        suspend fun getOnce(): Set<String>? {
            return getFlow().first()
        }

        fun getRxObservable() = getFlow().filterNotNull().asObservable()

        /**
         * With caching on, the cache holds the very set object passed in, so later changes to a
         * mutable set are visible through cached.
         */
        suspend fun put(value: Set<String>) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit {
                it[dataKey] = value
            }
        }

        suspend fun clearKey() {
            dataStore.safeEdit { it.remove(dataKey) }
        }
    }

    /**
     * Stores one value of type T as a JSON string, converted with Moshi using the given Type.
     * defaultValue is a suspend supplier used whenever no usable stored value exists.
     */
    class ComplexData<T>(
        val dataStore: DataStore<Preferences>,
        val key: String,
        val defaultValue: suspend () -> T,
        val type: Type,
        val moshi: Moshi,
        internal val enableInMemoryCache: Boolean = false
    ) {
        /**
         * The key is a plain string key, so a stringData handle with the same name and file would
         * read the raw JSON.
         */
        internal val dataKey = stringPreferencesKey(key)

        /**
         * Unlike the primitive handles, the cache starts null. It is filled by the warm-up read,
         * by getOnce(moshi) or by put.
         */
        internal var cachedValue: T? = null

        init {
            // Warm up the in-memory cache with the stored value
            if (enableInMemoryCache) {
                BobbleCoreSDK.applicationScope.launch {
                    // The launched read finishes later, so cached can be null right after
                    // construction. The null check stops this older read from overwriting a value
                    // already set by put or getOnce(moshi).
                    getOnce().let { if (cachedValue == null) cachedValue = it }
                }
            }
        }

        val cached get() = cachedValue

        fun getDataKey() = dataKey

        /**
         * Set only by the secondary constructor, whose body runs after this initializer. When
         * non-null, getDefault parses it before considering defaultValue.
         */
        var defaultJsonValue: String? = null

        /**
         * Parsing runs on Dispatchers.Default. If the JSON is absent or parses to null, the elvis
         * falls back to defaultValue(); for example, defaultJsonValue "[]" with T = List<String>
         * yields an empty list.
         */
        suspend fun getDefault(): T {
            return withContext(Dispatchers.Default) {
                defaultJsonValue?.let {
                    moshi.adapter<T>(type).fromJson(it)
                } ?: defaultValue()
            }
        }


        constructor(
            dataStore: DataStore<Preferences>,
            key: String,
            type: Type,
            defaultValue: String?,
            moshi: Moshi,
            enableInMemoryCache: Boolean = false
        ) : this(dataStore, key, {
            // This path has no object default. The lambda parses the JSON default itself, so
            // reads made before defaultJsonValue is assigned still get it; otherwise it yields null.
            @Suppress("UNCHECKED_CAST")
            (defaultValue?.let { moshi.adapter<T>(type).fromJson(it) }) as T
        }, type, moshi, enableInMemoryCache) {
            defaultJsonValue = defaultValue
        }

        /**
         * Each snapshot's JSON is parsed with the given moshi, and an absent key or a null parse
         * result calls getDefault. A parse exception lands in catch, which logs and emits the
         * default; the flow then completes, so later changes are not seen.
         */
        private fun getFlow(moshi: Moshi): Flow<T> =
            dataStore.data.map { it[dataKey] }.map { json ->
                json?.let { moshi.adapter<T>(type).fromJson(it) } ?: getDefault()
            }.catch {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "catch", it))
                }
                emit(getDefault())
            }

        /**
         * Uses the handle's own Moshi instance.
         */
        fun getFlow() = getFlow(moshi)

        /**
         * Does not write cachedValue; only getOnce(moshi), put and the init warm-up do.
         */
        suspend fun getOnce(): T {
            return getFlow().first()
        }

        suspend fun getOnce(moshi: Moshi): T {
            return getFlow(moshi).first().also {
                if (enableInMemoryCache) {
                    cachedValue = it
                }
            }
        }

        /**
         * With caching on, a null cache falls through to a fresh read on every call, because
         * getOnce() does not fill it. The cache is null before warm-up ends, or when both the
         * stored value and the default are null.
         */
        suspend fun getCachedOrValue(): T?{
            return if(!enableInMemoryCache){
                getOnce()
            }else{
                cachedValue ?: getOnce()
            }
        }

        fun getRxObservable() = getFlow().filterNotNull().asObservable()

        /**
         * Serialization happens before the cache is touched, so a value Moshi cannot encode leaves
         * both the cache and the store unchanged. Any exception, including one from the write, is
         * printed rather than rethrown.
         */
        suspend fun put(value: T) {
            try {
                val json = moshi.adapter<T>(type).toJson(value)
                if (enableInMemoryCache) {
                    cachedValue = value
                }
                dataStore.safeEdit {
                    it[dataKey] = json
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Writes the caller's JSON as given. With caching on it is parsed first, and if Moshi
         * throws, the exception propagates before anything is written.
         */
        suspend fun put(value: String) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "keyUpdated: $key: $value", null))
            }
            if (enableInMemoryCache) {
                cachedValue = moshi.adapter<T>(type).fromJson(value)
            }
            dataStore.safeEdit {
                it[dataKey] = value
            }
        }

        /**
         * Later reads fall back to getDefault, but cachedValue is left as it was, so cached and
         * getCachedOrValue can still return the removed value.
         */
        suspend fun clearKey() {
            dataStore.safeEdit { it.remove(dataKey) }
        }
    }

    companion object {
        /**
         * Tag used in the handles' log entries.
         */
        const val TAG = "BobbleDataStore"
    }
}

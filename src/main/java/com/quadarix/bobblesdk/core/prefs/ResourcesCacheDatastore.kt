/*
 * Keeps one set of path strings per cache group in the resource_cache preferences DataStore, under
 * a key prefixed cache_group_. Paths are added one at a time, read back as a set, or cleared by
 * storing an empty set.
 */
package com.quadarix.bobblesdk.core.prefs

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import com.quadarix.bobblesdk.core.BobbleCoreSDK

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object ResourcesCacheDatastore {
    private val Context.dataStore by preferencesDataStore(name = "resource_cache")

    internal fun resourceCacheGroupMapKey(groupKey: String) = stringSetPreferencesKey("cache_group_$groupKey")

    suspend fun addPathToCacheGroup(groupKey: String, path: String) {
        // Skips the write when the path is already present; edit checks again because the set may
        // change between that read and the write.
        if (getCachePathMap(groupKey).contains(path)) {
            return
        }
        BobbleCoreSDK.applicationContext.dataStore.edit { preferences ->
            val key = resourceCacheGroupMapKey(groupKey)
            val prev = preferences[key] ?: setOf()
            if (!prev.contains(path)) {
                preferences[key] = prev.toMutableSet().also { it.add(path) }
            }
        }
    }

    suspend fun clearCachePathMap(key: String) {
        // Stores an empty set, so the key stays present rather than being removed.
        BobbleCoreSDK.applicationContext.dataStore.edit { preferences ->
            preferences[resourceCacheGroupMapKey(key)] = emptySet()
        }
    }

    suspend fun getCachePathMap(key: String): Set<String> {
        // A failed read falls back to an empty set
        return BobbleCoreSDK.applicationContext.dataStore.data.map { it[resourceCacheGroupMapKey(key)] ?: setOf() }
            .catch { emit(setOf()) }
            .first()
    }
}

/*
 * Runs one-time cleanup migrations and records each completed one as a boolean flag in a
 * preferences DataStore named after the SDK code name. start checks the "content-core" flag and,
 * if it is unset, deletes two obsolete directories on the IO dispatcher. The flag is written only
 * after deletion returns, so an interrupted run repeats the cleanup on the next start.
 */
package com.quadarix.bobblesdk.content.utils

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.io.File

internal object Migrations {

    private val Context.dataStore by preferencesDataStore(BobbleStaticContentSDK.codeName)

    private suspend fun isMigrated(key: String) = BobbleStaticContentSDK.applicationContext.dataStore
        .data
        .map {
            // A missing key reads as false, so a fresh install runs the migration.
            return@map it[migrationKey(key)] ?: false
        }.first()

    /**
     * Keys are prefixed, so "content-core" is stored as "migration_content-core".
     */
    fun migrationKey(key: String) = booleanPreferencesKey("migration_${key}")

    suspend fun start() {
        isMigrated("content-core").also { if(it) return }
        migrationContentCore()
        BobbleStaticContentSDK.applicationContext.dataStore.edit { it[migrationKey("content-core")] = true }
    }

    private suspend fun migrationContentCore() = withContext(Dispatchers.IO) {
        val rawResource = File(BobbleStaticContentSDK.cacheDir, "sticker_raw_resources")
        FileUtil.delete(rawResource)
        val discardedResource = File(BobbleStaticContentSDK.rootDir, "resources")
        FileUtil.delete(discardedResource)
    }
}

/*
 * Keeps one Room database built from a prepackaged file, and rebuilds it from scratch whenever a
 * different file is requested. getDatabase routes every access to the shared instance and file
 * fields through DB_MUTEX. It deletes whatever database sits under the fixed name, builds a new
 * one from the given file, and records that file.
 */
package com.quadarix.smart_suggestions.domain.dynamic_ads

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

abstract class DynamicSuggestionDb : RoomDatabase() {
    abstract fun obmeRenDao(): ObmeRenDao

    companion object {
        private var DB_INSTANCE: DynamicSuggestionDb? = null
        private var DB_FILE: File? = null
        private val DB_MUTEX = Mutex()

        /**
         * Runs even when db is null, so the on-disk database is still deleted. Any exception is
         * printed and swallowed, and the rebuild goes ahead.
         */
        private suspend fun clearAndDeleteDatabase(db: DynamicSuggestionDb?) =  withContext(Dispatchers.IO) {
            try {
                db?.clearAllTables()
                db?.close()
                BobbleCoreSDK.applicationContext.deleteDatabase("dynamic_suggestion_db")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The first file seen is only remembered; later calls report whether a different file is requested.
        private fun needsNewDatabase(file: File): Boolean {
            if (DB_FILE == null) {
                DB_FILE = file
                return true
            }
            return DB_FILE != file
        }

        suspend fun getDatabase(context: Context, file: File): DynamicSuggestionDb {
            return withContext(Dispatchers.Default) { DB_MUTEX.withLock {
                val db = DB_INSTANCE
                // When db is null the check short-circuits and needsNewDatabase is skipped;
                // otherwise it compares the File objects by path.
                if (db == null || needsNewDatabase(file)) {
                    clearAndDeleteDatabase(DB_INSTANCE)
                    DB_INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        DynamicSuggestionDb::class.java,
                        "dynamic_suggestion_db"
                    ).createFromFile(file).build()
                    DB_FILE = file
                }
                DB_INSTANCE!!
            } }
        }
    }
}

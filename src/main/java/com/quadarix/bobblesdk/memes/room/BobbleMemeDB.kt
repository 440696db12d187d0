/*
 * Room database for stored memes that exposes the recent-meme DAO. It is created lazily as one
 * shared instance named "bobble-meme" from the SDK application context, with the version 1 to 2
 * migration registered.
 */
package com.quadarix.bobblesdk.memes.room

import androidx.room.Room
import androidx.room.RoomDatabase

import com.quadarix.bobblesdk.memes.room.dao.RecentMemeDao
import com.quadarix.bobblesdk.memes.room.migration.MemeMigrations
import com.quadarix.bobblesdk.memes.sdk.MemeSDK

internal abstract class BobbleMemeDB : RoomDatabase() {
    abstract fun getRecentMemeDao(): RecentMemeDao

    companion object {
        private var INSTANCE: BobbleMemeDB? = null

        @JvmStatic
        fun getInstance(): BobbleMemeDB {
            return getDatabase()
        }

        /**
         * Synchronized, so concurrent first calls build only one database. Later calls return the
         * cached INSTANCE.
         */
        @Synchronized
        private fun getDatabase(): BobbleMemeDB {
            val tempInstance = INSTANCE
            return tempInstance ?: run {
                val instance = Room.databaseBuilder(
                    MemeSDK.applicationContext,
                    BobbleMemeDB::class.java,
                    "bobble-meme"
                )
                    .addMigrations(MemeMigrations.getMigration1To2())
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}

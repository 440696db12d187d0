/*
 * Room database of search suggestion rows, served as one lazily built shared instance;
 * auto-migrations step older schemas up to version 5.
 */
package com.quadarix.bobblesdk.stories.data.room

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

@Database(entities = [SearchSuggestions::class], version = 5, autoMigrations = [AutoMigration(from = 1, to = 2), AutoMigration(from = 2, to = 3), AutoMigration(from = 3, to = 4), AutoMigration(from = 4, to = 5)])
abstract class StoriesRoomDB : RoomDatabase() {
    abstract fun searchSuggestionsDao(): SearchSuggestionsDao

    companion object {
        private var instance: StoriesRoomDB? = null

        @JvmStatic
        fun getInstance(): StoriesRoomDB {
            return getDatabase()
        }

        /**
         * Synchronized so concurrent first calls build just one database; getInstance only
         * delegates here.
         */
        @Synchronized
        fun getDatabase(): StoriesRoomDB {
            if (instance == null) {
                // Needs BobbleStorySDK.appContext ready before the first call; the database is
                // stored under the name bobble-stories.
                instance = Room.databaseBuilder(BobbleStorySDK.appContext, StoriesRoomDB::class.java, "bobble-stories")
                    .build()
            }
            return instance as StoriesRoomDB
        }
    }
}

/*
 * Room database holding sticker packs and recent stickers, with custom type converters.
 * getInstance builds one shared instance on its first call, using the static SDK's application
 * context, so that context must be available first. Registered migrations 1→2 and 2→3 bring older
 * files up to version 3.
 */
package com.quadarix.bobblesdk.content.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.room.dao.RecentStickerDao
import com.quadarix.bobblesdk.content.room.dao.StickerPackDao
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK

@Database(entities = [StickerPackModel::class, RecentStickersModel::class], version = 3, exportSchema = false)
@TypeConverters(ContentTypeConverters::class)
abstract class ContentRoomDB : RoomDatabase() {
    abstract fun stickerPackDao(): StickerPackDao
    abstract fun recentStickerDao(): RecentStickerDao

    companion object {

        /**
         * Set once by getInstance and kept for the life of the process.
         */
        private var instance: ContentRoomDB? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ContentRoomDB {
            // The method is synchronized on the companion, so concurrent first calls build only
            // one database.
            if (null == instance) {
                instance = Room.databaseBuilder(
                    BobbleStaticContentSDK.applicationContext,
                    ContentRoomDB::class.java,
                    "bobble-content"
                ).addMigrations(ContentRoomMigrations.getMigration1To2()).addMigrations(ContentRoomMigrations.getMigration2To3()).build()
            }

            return instance as ContentRoomDB
        }
    }
}

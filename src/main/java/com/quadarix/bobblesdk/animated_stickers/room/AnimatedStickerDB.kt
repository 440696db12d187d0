/*
 * Provides the single Room database for the animated sticker module. It is built lazily on first
 * request with the "animated-sticker" name and the module's migrations, and exposes DAOs for
 * recent downloads and sticker packs.
 */
package com.quadarix.bobblesdk.animated_stickers.room

import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.animated_stickers.room.dao.AnimatedStickerPackDao
import com.quadarix.bobblesdk.animated_stickers.room.dao.StickerDownloadDao
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK

abstract class AnimatedStickerDB : RoomDatabase() {
    abstract fun recentStickerDao(): StickerDownloadDao
    abstract fun stickerPackDao(): AnimatedStickerPackDao

    companion object {
        private var instance: AnimatedStickerDB? = null

        @JvmStatic
        fun getInstance(): AnimatedStickerDB {
            return getOrCreateInstance()
        }

        /**
         * Synchronized so that concurrent first calls cannot build two databases. It needs
         * AnimatedStickersSDK.applicationContext, which initialise sets; otherwise the lateinit
         * read throws.
         */
        @Synchronized
        fun getOrCreateInstance(): AnimatedStickerDB {
            if (instance == null) {
                instance = Room
                    .databaseBuilder(
                        AnimatedStickersSDK.applicationContext,
                        AnimatedStickerDB::class.java,
                        "animated-sticker"
                    )
                    .addMigrations(AnimatedStickerMigrations.migration())
                    .build()
            }
            return instance!!
        }
    }
}

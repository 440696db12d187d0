package com.quadarix.bobblesdk.animated_stickers.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Schema steps of the "animated-sticker" database. */
object AnimatedStickerMigrations {
    const val CREATE_RECENTS =
        "CREATE TABLE IF NOT EXISTS `RecentAnimatedStickerModel` (`contentId` INTEGER NOT NULL, `locale` TEXT, `headId` INTEGER, `textToUse` TEXT, `previewUrl` TEXT, `webpUrl` TEXT, `stickerCacheKey` TEXT, `packId` INTEGER, `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)"
    const val CREATE_PACKS =
        "CREATE TABLE IF NOT EXISTS `AnimatedStickerPackModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `requireUserHead` INTEGER NOT NULL, `allowUserDelete` INTEGER NOT NULL, `isDeletedByUser` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))"

    /** Version 1 held the recent stickers only; version 2 adds the sticker pack table. */
    fun migration() = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(CREATE_RECENTS)
            db.execSQL(CREATE_PACKS)
        }
    }
}

package com.quadarix.bobblesdk.animated_stickers.room.dao

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerModel
import kotlinx.coroutines.flow.Flow

interface StickerDownloadDao {
    fun getStickerFlow(): Flow<List<AnimatedStickerModel>>

    suspend fun saveSticker(sticker: AnimatedStickerModel): Long

    suspend fun updateSticker(sticker: AnimatedStickerModel)

    /**
     * There is no per-sticker filter; only the continuation is passed.
     */
    suspend fun clearStickers(): Int
}

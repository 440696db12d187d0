package com.quadarix.bobblesdk.animated_stickers.room.dao

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel

interface AnimatedStickerPackDao {
    /**
     * A pack with an existing ids overwrites that row.
     */
    fun insertPack(pack: AnimatedStickerPackModel)

    /**
     * An existing row with the same ids is kept unchanged.
     */
    fun insertPackIgnoringConflict(pack: AnimatedStickerPackModel)

    suspend fun getAutoDownloadedPacks(): MutableList<AnimatedStickerPackModel>

    fun insertAll(packs: List<AnimatedStickerPackModel>)

    fun existsById(id: Int): Boolean

    fun deleteMultiple(packs: List<AnimatedStickerPackModel>): Int

    suspend fun updateVisited(id: Int, isVisited: Boolean)

    /**
     * Unlike insertAll, packs whose ids already exist are skipped.
     */
    suspend fun insertAllSuspend(packs: List<AnimatedStickerPackModel>)

    /**
     * Counts the pack with the given id if its timeStampVisited is older than the supplied timestamp.
     */
    suspend fun countVisitedBefore(id: Int, timestamp: Long): Int

    suspend fun getNotDeletedPacks(): List<AnimatedStickerPackModel>

    suspend fun markDeletedByUser(id: Int): Int

    fun updateTimeStampVisited(id: Int, timestamp: Long)

    suspend fun countUnvisited(): Int
}

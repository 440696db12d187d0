package com.quadarix.bobblesdk.content.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quadarix.bobblesdk.content.model.db.StickerPackModel

@Dao
interface StickerPackDao {
    @Query("SELECT * FROM StickerPackDownloadModel ORDER BY timestamp")
    suspend fun getAll(): List<StickerPackModel>

    @Query("SELECT COUNT(*) FROM StickerPackDownloadModel WHERE isVisited = 0")
    suspend fun getUnexploredCount(): Int

    /** 1 when the pack was last visited before [lastUpdatedTime], else 0. */
    @Query("SELECT COUNT(*) FROM StickerPackDownloadModel WHERE ids = :id AND timeStampVisited < :lastUpdatedTime")
    suspend fun getUpdatedCount(id: Int, lastUpdatedTime: Long): Int

    @Query("UPDATE StickerPackDownloadModel SET isVisited = :visited WHERE ids = :id")
    suspend fun setVisited(id: Int, visited: Boolean)

    @Query("UPDATE StickerPackDownloadModel SET timeStampVisited = :time WHERE ids = :id")
    suspend fun updateLastVisited(id: Int, time: Long)

    @Query("DELETE FROM StickerPackDownloadModel WHERE ids = :id")
    suspend fun delete(id: Int)

    @Delete
    fun delete(packs: List<StickerPackModel>)

    @Query("SELECT EXISTS(SELECT * FROM StickerPackDownloadModel WHERE ids = :id)")
    fun isPackDownloaded(id: Int): Boolean

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(pack: StickerPackModel)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(pack: StickerPackModel)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(packs: List<StickerPackModel>)

    /** Seeded packs never overwrite packs already stored. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertStickerPacks(packs: List<StickerPackModel>)
}

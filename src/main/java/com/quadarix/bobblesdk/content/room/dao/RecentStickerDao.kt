package com.quadarix.bobblesdk.content.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentStickerDao {
    /** A sticker rendered the same way again (same cache key) replaces its older row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(model: RecentStickersModel)

    @Delete
    suspend fun delete(model: RecentStickersModel)

    /** Newest first; emits again on every change of the table. */
    @Query("SELECT * FROM RecentStickersModel ORDER BY timestamp DESC")
    fun getRecentStickers(): Flow<List<RecentStickersModel>>

    @Query("SELECT COUNT(*) FROM RecentStickersModel")
    suspend fun count(): Int
}

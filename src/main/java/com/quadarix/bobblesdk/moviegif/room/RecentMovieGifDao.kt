package com.quadarix.bobblesdk.moviegif.room

import com.quadarix.bobblesdk.moviegif.data.dto.RecentMovieGifModel

/**
 * The recently shared movie GIFs (table RecentMovieGifModel, one row per gifId); every method
 * suspends.
 */
interface RecentMovieGifDao {
    suspend fun insert(recentMovieGif: RecentMovieGifModel)

    suspend fun insertRecentMovieGif(recentMovieGif: RecentMovieGifModel)

    suspend fun updateTimestamp(gifId: String, timestamp: Long)

    suspend fun count(): Int

    /** The newest [DatabaseCallbacks.MAX_RECENTS] rows, newest first. */
    suspend fun getRecentMovieGifs(): List<RecentMovieGifModel>

    /** Deletes every row but the newest [DatabaseCallbacks.MAX_RECENTS]. */
    suspend fun deleteOldMovieGifs()
}

package com.quadarix.bobblesdk.memes.room.dao

import com.quadarix.bobblesdk.memes.model.RecentMemeModel

/**
 * Data access for the RecentMemeModel table; every method suspends and takes the continuation as
 * its last argument.
 */
interface RecentMemeDao {
  // Suspending count of all stored recent memes.
  suspend fun countRecentMemes(): Int

  // Suspending read of the newest recent memes, most recent first.
  suspend fun getRecentMemes(): List<RecentMemeModel>

  // Suspending insert that replaces an existing row on conflict.
  suspend fun insertRecentMeme(recentMeme: RecentMemeModel)
}

/*
 * Counts recent memes in the local meme database for MemeCategoryListUseCase's RecentCategory; 50
 * stored memes report 36.
 */
package memes.category

import com.quadarix.bobblesdk.memes.room.BobbleMemeDB

suspend fun recentMemeCount(): Int {
    return queryRecentMemeCount()
}

private suspend fun queryRecentMemeCount(): Int {
    val memesCount = BobbleMemeDB.getInstance().getRecentMemeDao().countRecentMemes()
    // The recent count is capped at 36
    return memesCount.coerceAtMost(36)
}

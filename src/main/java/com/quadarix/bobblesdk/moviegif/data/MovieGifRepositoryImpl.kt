package com.quadarix.bobblesdk.moviegif.data

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.moviegif.mapper.RecentMovieGifContent
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Recent movie GIFs from the local database. */
class MovieGifRepositoryImpl : RecentMovieGifCleaner {
    private val dao get() = MovieGifDatabase.getInstance().getRecentMovieGifDao()

    suspend fun getRecentMovieGifs(): List<BobbleContent> =
        dao.getRecentMovieGifs().map { RecentMovieGifContent(it) }

    override fun clearOldMovieGifs(paramContinuation: Continuation<in Unit>): Any? =
        suspend { dao.deleteOldMovieGifs() }.startCoroutineUninterceptedOrReturn(paramContinuation)
}

package com.quadarix.bobblesdk.moviegif.room

import androidx.room.Room
import com.quadarix.bobblesdk.moviegif.data.dto.RecentMovieGifModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MovieGifDatabaseTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MovieGifDatabase::class.java)
        .addCallback(DatabaseCallbacks.primaryCallback()).addCallback(DatabaseCallbacks.secondaryCallback())
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun recentsKeepTheNewestFortyAndASharedGifMovesToTheFront() = runBlocking {
        val dao = db.getRecentMovieGifDao()
        (1..41).forEach { dao.insert(RecentMovieGifModel("g$it", 3, "u$it", "1:1", null, 0, timestamp = it.toLong())) }
        assertEquals(40, dao.count())
        dao.insertRecentMovieGif(RecentMovieGifModel("g5", 3, "u5", "4:3", "w", 9, 100))
        dao.updateTimestamp("g2", 200)

        val recents = dao.getRecentMovieGifs()
        assertEquals(listOf("g2", "g5"), recents.take(2).map { it.gifId })
        assertEquals("4:3", recents[1].aspectRatio)
        assertEquals(false, recents.any { it.gifId == "g1" })
    }
}

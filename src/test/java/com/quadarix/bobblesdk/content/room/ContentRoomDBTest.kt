package com.quadarix.bobblesdk.content.room

import androidx.room.Room
import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentRoomDBTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ContentRoomDB::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun seededPacksNeverOverwriteStoredOnesAndRefreshesDo() = runBlocking {
        val dao = db.stickerPackDao()
        dao.insertOrUpdate(StickerPackModel(ids = 1, name = "user", timestamp = 2, isVisited = true))
        dao.insertStickerPacks(listOf(StickerPackModel(ids = 1, name = "seed", timestamp = 1), StickerPackModel(ids = 2, timestamp = 1)))
        assertEquals(listOf(2, 1), dao.getAll().map { it.id })
        assertEquals("user", dao.getAll().single { it.id == 1 }.name)
        assertEquals(1, dao.getUnexploredCount())

        dao.updateLastVisited(1, 100)
        assertEquals(1, dao.getUpdatedCount(1, 200))
        assertEquals(0, dao.getUpdatedCount(1, 50))
        dao.delete(2)
        assertFalse(dao.isPackDownloaded(2))
    }

    @Test
    fun recentStickerWithSameCacheKeyReplacesTheOlderRow() = runBlocking {
        val dao = db.recentStickerDao()
        val params = ContentEventParams(headId = "h1", headSource = "user", headType = 1001, isTranslated = true, otfText = "hi")
        dao.insert(RecentStickersModel(7, "/a.png", params, stickerCacheKey = "k").apply { timestamp = 1 })
        dao.insert(RecentStickersModel(8, "/b.png", ContentEventParams(), stickerCacheKey = "other").apply { timestamp = 2 })
        dao.insert(RecentStickersModel(7, "/c.png", params, stickerCacheKey = "k").apply { timestamp = 3 })

        val recents = dao.getRecentStickers().first()
        assertEquals(2, dao.count())
        assertEquals(listOf("/c.png", "/b.png"), recents.map { it.localPath })
        assertEquals(params, recents.first().contentEventParams)
        dao.delete(recents.first())
        assertEquals(1, dao.count())
    }
}

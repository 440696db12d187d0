package com.quadarix.bobblesdk.animated_stickers.room

import androidx.room.Room
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerModel
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnimatedStickerDBTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AnimatedStickerDB::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun seededPacksKeepUserStateAndDeletedPacksDisappear() = runBlocking {
        val dao = db.stickerPackDao()
        dao.insertPack(AnimatedStickerPackModel(ids = 1, name = "mine", isVisited = true, timestamp = 5))
        dao.insertAllSuspend(listOf(AnimatedStickerPackModel(ids = 1, name = "seed", timestamp = 1), AnimatedStickerPackModel(ids = 2, timestamp = 2)))
        assertEquals(listOf(null, "mine"), dao.getNotDeletedPacks().map { it.name })
        assertEquals(1, dao.countUnvisited())
        dao.markDeletedByUser(2)
        assertEquals(listOf(1), dao.getNotDeletedPacks().map { it.id })
    }

    @Test
    fun recentStickersComeBackNewestFirst() = runBlocking {
        val dao = db.recentStickerDao()
        dao.saveSticker(AnimatedStickerModel(7, "en", null, null, "p7", "w7", "k7", 3).apply { createdAt = 1 })
        dao.saveSticker(AnimatedStickerModel(8, "en", null, null, "p8", null, "k8", null).apply { createdAt = 2 })
        val recents = dao.getStickerFlow().first()
        assertEquals(listOf(8, 7), recents.map { it.stickerId })
        assertEquals("w7", recents[1].sourceUrl)
        dao.updateSticker(recents[0])
        assertEquals(1, dao.clearStickers())
    }
}

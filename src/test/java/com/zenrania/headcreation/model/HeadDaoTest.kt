package com.zenrania.headcreation.model

import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HeadDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), HeadDB::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.headDao()

    private fun head(serverId: String, gender: String, source: Int, time: Long) =
        HeadModel(serverId, "{}", "/heads/$serverId.png", "/raw/$serverId.png", 10, 10).apply {
            this.gender = gender; headSource = source; creationTimestamp = time
        }

    @After
    fun close() = db.close()

    @Test
    fun userHeadsComeNewestFirstWithoutTheMascots() {
        dao.insertHead(mutableListOf(head("-1", "male", 1, 1), head("a", "male", 0, 2), head("-2", "female", 1, 3), head("b", "female", 0, 4)))
        assertEquals(listOf("b", "a"), dao.getAllHeadsWithoutMascotHead("-1", "-2")!!.map { it!!.serverId })
        assertEquals(2, dao.getNumberOfUserHead(0))
        assertEquals("b", dao.getHeadByGender("female").serverId)
    }

    @Test
    fun deletingAServerIdRemovesEveryRowOfIt() {
        dao.insertHead(head("a", "male", 0, 1))
        dao.insertHead(head("a", "male", 0, 2))
        assertEquals(2, dao.deleteHead("a"))
        assertEquals(0, dao.getNumberOfHead())
    }
}

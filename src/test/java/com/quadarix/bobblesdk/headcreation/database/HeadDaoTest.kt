package com.quadarix.bobblesdk.headcreation.database

import androidx.room.Room
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HeadDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), HeadDB::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.headDao()

    private fun character(relation: String?, source: HeadSource, vararg types: Int): Long =
        dao.insertCombinedHeadModel(CombinedHeadModel(
            HeadCharacter("/raw.png").apply { this.relation = relation; gender = "male"; headSource = source },
            types.map { HeadData("s$it", "{}", "http://heads/$it.png", 10, 10, it) }
        ))

    @After
    fun close() = db.close()

    @Test
    fun aCharacterKeepsItsHeadImagesAndLosesThemWithIt() {
        val id = character("me", HeadSource.USER_CREATED, 1001, 1002)
        assertEquals(listOf(1001, 1002), dao.getHeadById(id)!!.headData.map { it.bobbleType })
        assertEquals(2, dao.getMissingResourcesHeadData().size)

        dao.deleteHeadCharacter(dao.getHeadCharacter(id)!!)
        assertNull(dao.getHeadById(id))
        assertEquals(0, dao.getMissingResourcesHeadData().size)
    }

    @Test
    fun categoriesPickTheUsersOwnHeadsOrTheMascots() {
        val me = character("me", HeadSource.USER_CREATED, 1001)
        val mascot = character(null, HeadSource.MASCOT, 1001)
        character("me", HeadSource.USER_CREATED)

        assertEquals(listOf(me), dao.getHeadsByCategories(listOf(HeadCategory.SELF)).blockingFirst().map { it.headCharacter.id })
        assertEquals(listOf(mascot), dao.getHeadsByCategories(listOf(HeadCategory.MASCOT)).blockingFirst()
            .filter { it.headCharacter.headSource == HeadSource.MASCOT }.map { it.headCharacter.id })
    }
}

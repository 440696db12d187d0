package com.quadarix.smart_suggestions.domain.dynamic_ads

import androidx.room.Room
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DynamicSuggestionDbTest {
    @Test
    fun searchAssetsReturnsOnlyRowsWhoseSearchTermIsAmongTheWords() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DynamicSuggestionDb::class.java)
            .allowMainThreadQueries().build()
        val sql = db.openHelper.writableDatabase
        sql.execSQL("INSERT INTO DynamicAssets VALUES (?, ?, ?, ?)", arrayOf("Shoes", "img/__PH1__", "4.5", "Buy __PH1__"))
        sql.execSQL("INSERT INTO DynamicAssets VALUES (?, ?, ?, ?)", arrayOf("Bags", "img2", "nan", "Bags"))

        val rows = db.obmeRenDao().searchAssets(listOf("Shoes", "Hats", "Shoes"))

        assertEquals(listOf("Shoes"), rows.map { it.searchTerm })
        assertEquals("img/__PH1__", rows[0].imageUrl)
        assertEquals("Buy __PH1__", rows[0].description)
        assertEquals(emptyList<Any>(), db.obmeRenDao().searchAssets(emptyList()))
        db.close()
    }

    @Test
    fun askingAgainForTheSameFileKeepsTheOpenDatabase() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        BobbleCoreSDK.applicationContext = app
        val file = File(app.filesDir, "dynamic_suggestions.db")

        val first = DynamicSuggestionDb.getDatabase(app, file)

        assertSame(first, DynamicSuggestionDb.getDatabase(app, file))
    }
}

package app.dao

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.clipboard.StampedRecord
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app database's PhraseModel and contextual_prompt tables as it creates them, for the DAOs to run against. */
abstract class TestDb : RoomDatabase()

class TestDb_Impl : TestDb() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phrase` TEXT NOT NULL, `temp` INTEGER NOT NULL, `timestamp` INTEGER)")
                    db.execSQL("CREATE TABLE IF NOT EXISTS `contextual_prompt` (`id` INTEGER NOT NULL, `priority` INTEGER, `type` TEXT, `brandCampaignId` TEXT, `settings` TEXT, `actions` TEXT NOT NULL, `packageList` TEXT NOT NULL, PRIMARY KEY(`id`))")
                }

                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build())

    override fun createInvalidationTracker() = InvalidationTracker(this, "PhraseModel", "contextual_prompt")

    override fun clearAllTables() {}
}

@RunWith(RobolectricTestRunner::class)
class AppDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TestDb::class.java).allowMainThreadQueries().build()
    private val dao = PhraseDaoImpl(db)

    @Test
    fun idZeroAddsARowAnOwnIdReplacesItAndTheNewestComesFirst() {
        val first = dao.insertModel(StampedRecord(0, "hello", 0, 100L))
        val second = dao.insertModel(StampedRecord(0, "see you", 0, 200L))
        dao.insertModel(StampedRecord(first, "hello there", 1, 300L))

        assertEquals(listOf("hello there", "see you"), dao.queryAll().map { it.text })
        assertEquals(1, dao.getById(first).level)
        assertEquals(1, dao.deleteAll(listOf(dao.getById(second))))
        assertNull(dao.getById(second))
    }

    @Test
    fun contextualPromptsAreReadBackAndCleared() = runBlocking {
        val prompts = ContextualPromptDaoImpl(db)
        prompts.insertItems(arrayListOf(Prompt(1, type = "sticker"), Prompt(2, priority = 5)))
        assertEquals(listOf(1, 2), prompts.getItems().map { it.id }.sorted())
        prompts.deleteItems()
        assertEquals(0, prompts.getItems().size)
    }
}

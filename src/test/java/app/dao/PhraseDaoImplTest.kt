package app.dao

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.clipboard.StampedRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The PhraseModel table as the app's database creates it, for the DAO to run against. */
abstract class PhraseDb : RoomDatabase()

class PhraseDb_Impl : PhraseDb() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phrase` TEXT NOT NULL, `temp` INTEGER NOT NULL, `timestamp` INTEGER)")

                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build())

    override fun createInvalidationTracker() = InvalidationTracker(this, "PhraseModel")

    override fun clearAllTables() {}
}

@RunWith(RobolectricTestRunner::class)
class PhraseDaoImplTest {
    private val dao = PhraseDaoImpl(Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PhraseDb::class.java)
        .allowMainThreadQueries().build())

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
}

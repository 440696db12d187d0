package migrations

import android.content.Context
import com.lorlemex.keyboard.preferences.AppPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LegacyPrefsMigrationTest {
    @Test
    fun aHeadStoredAsTextIsStoredAsANumberOnlyOnce() = runBlocking {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("head_creation", Context.MODE_PRIVATE)
        AppPrefs.getInstance().setMigrationKey("legacy_prefs_migration", false)
        prefs.edit().putString("last_selected_head", "42").commit()
        LegacyPrefsMigration().migrate().join()
        assertEquals(42L, prefs.getLong("last_selected_head", 0))

        prefs.edit().putLong("last_selected_head", 7).commit() // a second run would read it as text and store -1
        LegacyPrefsMigration().migrate().join()
        assertEquals(7L, prefs.getLong("last_selected_head", 0))
    }
}

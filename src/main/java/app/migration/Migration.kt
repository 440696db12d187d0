package app.migration

import com.lorlemex.keyboard.preferences.AppPrefs
import com.lorlemex.keyboard.util.Logger
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.launch

/**
 * getKey() names the stored flag, so each subclass needs its own key.
 */
abstract class Migration {
    abstract suspend fun onStartMigration()
    abstract suspend fun onCompleteMigration()
    abstract fun getKey(): String
    // Runs once per key; a failing start is logged and the key is left unmarked, so it runs again.
    fun migrate() = BobbleCoreSDK.applicationScope.launch {

        if(AppPrefs.getInstance().getMigrationKey(getKey())) {
            return@launch
        }

        try {
            onStartMigration()
        }catch (e: Throwable){
            Logger.logException(e)
            return@launch
        }

        // Set before onCompleteMigration(), so a failure there does not run the migration again.
        AppPrefs.getInstance().setMigrationKey(getKey(),true)

        onCompleteMigration()

    }
}

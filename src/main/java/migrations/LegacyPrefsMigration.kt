package migrations

import app.migration.HeadPrefs
import app.migration.Migration

/**
 * Rewrites preferences kept in an older form, once (key "legacy_prefs_migration"): the last
 * selected head was stored as text and is stored as a number from now on.
 */
class LegacyPrefsMigration : Migration() {
    override fun getKey(): String = "legacy_prefs_migration"

    override suspend fun onStartMigration() {
        HeadPrefs().getLastSelectedHead()
    }

    override suspend fun onCompleteMigration() {
    }
}

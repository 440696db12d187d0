/*
 * Defines the hand-written steps that upgrade the content database from schema version 1 to 2 and
 * from 2 to 3, each adding two columns to RecentStickersModel. The static getters return the
 * shared instances.
 */
package com.quadarix.bobblesdk.content.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/* Schema migrations for the content database. */
public abstract class ContentRoomMigrations {
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Both added columns are nullable, so existing rows get NULL and no default is needed.
            database.execSQL("ALTER TABLE `RecentStickersModel` ADD COLUMN `headAgeRange` TEXT");
            database.execSQL("ALTER TABLE `RecentStickersModel` ADD COLUMN `mascotId` INTEGER");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `RecentStickersModel` ADD COLUMN `shareTexts` TEXT");
            // SQLite rejects adding a NOT NULL column without a non-null default. DEFAULT 0 fills
            // every existing row with 0.
            database.execSQL("ALTER TABLE `RecentStickersModel` ADD COLUMN `enableShareTextInKeyboard` INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration getMigration1To2() {
        return MIGRATION_1_2;
    }

    public static final Migration getMigration2To3() {
        return MIGRATION_2_3;
    }
}

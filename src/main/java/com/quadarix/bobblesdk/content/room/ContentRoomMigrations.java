package com.quadarix.bobblesdk.content.room;

import c2.b_2;

import f2.g_2;

/* Schema migrations for the content database. */
public abstract class ContentRoomMigrations {
    /**
     * Both new columns are nullable, so existing rows get NULL and no default is needed.
     */
    private static final b_2 MIGRATION_1_2 = new b_2(1, 2) {
        @Override
        public void a(g_2 database) {
            database.x("ALTER TABLE `RecentStickersModel` ADD COLUMN `headAgeRange` TEXT");
            database.x("ALTER TABLE `RecentStickersModel` ADD COLUMN `mascotId` INTEGER");
        }
    };
    private static final b_2 MIGRATION_2_3 = new b_2(2, 3) {
        @Override
        public void a(g_2 database) {
            database.x("ALTER TABLE `RecentStickersModel` ADD COLUMN `shareTexts` TEXT");
            // SQLite will not add a NOT NULL column without a default; existing rows take 0 here.
            database.x("ALTER TABLE `RecentStickersModel` ADD COLUMN `enableShareTextInKeyboard` INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final b_2 getMigration1To2() {
        return MIGRATION_1_2;
    }

    public static final b_2 getMigration2To3() {
        return MIGRATION_2_3;
    }
}

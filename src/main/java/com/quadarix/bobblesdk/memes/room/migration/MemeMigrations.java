/*
 * Holds the single Room migration of the meme schema from version 1 to 2, exposed through a static
 * getter.
 */
package com.quadarix.bobblesdk.memes.room.migration;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public abstract class MemeMigrations {
  public static final Migration getMigration1To2() {
    return MIGRATION_1_2;
  }
  
  // Schema 1 -> 2: adds the enableWatermark column to RecentMemeModel.
  private static final Migration MIGRATION_1_2 = (Migration)new Migration(1, 2) {
      @Override
      public void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        // DEFAULT 1 sets enableWatermark to true on every existing row, and SQLite needs a
        // non-null default to add a NOT NULL column.
        database.execSQL("ALTER TABLE `RecentMemeModel` ADD COLUMN `enableWatermark` INTEGER NOT NULL DEFAULT 1");
      }
    };
}

package com.quadarix.bobblesdk.memes.room.migration;

import c2.b_2;

import f2.g_2;

import gn.m_2;

public abstract class MemeMigrations {
  public static final b_2 getMigration1To2() {
    return MIGRATION_1_2;
  }
  
  // Schema 1 -> 2: adds the enableWatermark column to RecentMemeModel.
  private static final b_2 MIGRATION_1_2 = (b_2)new b_2(1, 2) {
      @Override
      public void a(g_2 database) {
        m_2.g(database, "database");
        // NOT NULL needs a default for existing rows. DEFAULT 1 turns the watermark on for every
        // meme saved before version 2.
        database.x("ALTER TABLE `RecentMemeModel` ADD COLUMN `enableWatermark` INTEGER NOT NULL DEFAULT 1");
      }
    };
}

package com.lorlemex.keyboard.database.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lorlemex.keyboard.BobbleApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Migrations of the app database from each older version to the next, up to version 36. Each step
 * brings the file to the tables of the current schema: a table it lacks is created, and a column a
 * table lacks is added (a NOT NULL one with 0 or an empty text). The schema comes from a fresh
 * in-memory copy of AppDatabase, so it is the one Room validates against; running a step twice
 * changes nothing.
 */
public final class DatabaseMigrations {
    public static final Migration MIGRATION_1 = new CatchUpMigration(1);
    public static final Migration MIGRATION_2 = new CatchUpMigration(2);
    public static final Migration MIGRATION_3 = new CatchUpMigration(3);
    public static final Migration MIGRATION_4 = new CatchUpMigration(4);
    public static final Migration MIGRATION_5 = new CatchUpMigration(5);
    public static final Migration MIGRATION_6 = new CatchUpMigration(6);
    public static final Migration MIGRATION_7 = new CatchUpMigration(7);
    public static final Migration MIGRATION_8 = new CatchUpMigration(8);
    public static final Migration MIGRATION_9 = new CatchUpMigration(9);
    public static final Migration MIGRATION_10 = new CatchUpMigration(10);
    public static final Migration MIGRATION_11 = new CatchUpMigration(11);
    public static final Migration MIGRATION_12 = new CatchUpMigration(12);
    public static final Migration MIGRATION_13 = new CatchUpMigration(13);
    public static final Migration MIGRATION_14 = new CatchUpMigration(14);
    public static final Migration MIGRATION_15 = new CatchUpMigration(15);
    public static final Migration MIGRATION_16 = new CatchUpMigration(16);
    public static final Migration MIGRATION_17 = new CatchUpMigration(17);
    public static final Migration MIGRATION_18 = new CatchUpMigration(18);
    public static final Migration MIGRATION_19 = new CatchUpMigration(19);
    public static final Migration MIGRATION_20 = new CatchUpMigration(20);
    public static final Migration MIGRATION_21 = new CatchUpMigration(21);
    public static final Migration MIGRATION_22 = new CatchUpMigration(22);
    public static final Migration MIGRATION_23 = new CatchUpMigration(23);
    public static final Migration MIGRATION_24 = new CatchUpMigration(24);
    public static final Migration MIGRATION_25 = new CatchUpMigration(25);
    public static final Migration MIGRATION_26 = new CatchUpMigration(26);
    public static final Migration MIGRATION_27 = new CatchUpMigration(27);
    public static final Migration MIGRATION_28 = new CatchUpMigration(28);
    public static final Migration MIGRATION_29 = new CatchUpMigration(29);
    public static final Migration MIGRATION_30 = new CatchUpMigration(30);
    public static final Migration MIGRATION_31 = new CatchUpMigration(31);
    public static final Migration MIGRATION_32 = new CatchUpMigration(32);
    public static final Migration MIGRATION_33 = new CatchUpMigration(33);
    public static final Migration MIGRATION_34 = new CatchUpMigration(34);
    public static final Migration MIGRATION_35 = new CatchUpMigration(35);

    private static List<String[]> expectedSchema;

    private DatabaseMigrations() {
    }

    private static final class CatchUpMigration extends Migration {
        CatchUpMigration(int startVersion) {
            super(startVersion, startVersion + 1);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            for (String[] entry : schema()) {
                String type = entry[0], name = entry[1], sql = entry[2];
                if (!exists(database, name)) {
                    database.execSQL(sql);
                } else if (type.equals("table")) {
                    Set<String> present = columns(database, name);
                    for (int i = 3; i + 2 < entry.length; i += 3) {
                        if (!present.contains(entry[i])) {
                            boolean notNull = entry[i + 2].equals("1");
                            String fallback = entry[i + 1].equals("TEXT") ? "''" : "0";
                            database.execSQL("ALTER TABLE `" + name + "` ADD COLUMN `" + entry[i] + "` " + entry[i + 1]
                                    + (notNull ? " NOT NULL DEFAULT " + fallback : ""));
                        }
                    }
                }
            }
        }
    }

    /** Each entry: type, name, CREATE statement, then name, type and not-null flag of each column. */
    private static synchronized List<String[]> schema() {
        if (expectedSchema == null) {
            AppDatabase fresh = Room.inMemoryDatabaseBuilder(BobbleApp.getInstance().getContext(), AppDatabase.class).build();
            SupportSQLiteDatabase db = fresh.getOpenHelper().getWritableDatabase();
            List<String[]> entries = new ArrayList<>();
            try (Cursor cursor = db.query("SELECT type, name, sql FROM sqlite_master WHERE type IN ('table', 'index') AND sql IS NOT NULL"
                    + " AND name NOT LIKE 'sqlite_%' AND name NOT IN ('room_master_table', 'android_metadata') ORDER BY type DESC")) {
                while (cursor.moveToNext()) {
                    List<String> entry = new ArrayList<>();
                    entry.add(cursor.getString(0));
                    entry.add(cursor.getString(1));
                    entry.add(cursor.getString(2));
                    if (cursor.getString(0).equals("table")) {
                        try (Cursor info = db.query("PRAGMA table_info(`" + cursor.getString(1) + "`)")) {
                            while (info.moveToNext()) {
                                entry.add(info.getString(info.getColumnIndexOrThrow("name")));
                                entry.add(info.getString(info.getColumnIndexOrThrow("type")));
                                entry.add(String.valueOf(info.getInt(info.getColumnIndexOrThrow("notnull"))));
                            }
                        }
                    }
                    entries.add(entry.toArray(new String[0]));
                }
            } finally {
                fresh.close();
            }
            expectedSchema = entries;
        }
        return expectedSchema;
    }

    private static boolean exists(SupportSQLiteDatabase database, String name) {
        try (Cursor cursor = database.query("SELECT 1 FROM sqlite_master WHERE name = ?", new Object[]{name})) {
            return cursor.moveToFirst();
        }
    }

    private static Set<String> columns(SupportSQLiteDatabase database, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = database.query("PRAGMA table_info(`" + table + "`)")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }
}

package com.quadarix.bobblesdk.stories.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with one table, SearchSuggestions, at schema version 5; a new install creates it
 * at that version, so no auto migration runs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StoriesRoomDB_Impl extends StoriesRoomDB {
    // Volatile so the unlocked read in searchSuggestionsDao sees a fully built DAO.
    private volatile SearchSuggestionsDao _searchSuggestionsDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Clearing blocks on disk I/O, so calls from the main thread are rejected.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // endTransaction commits this delete only if setTransactionSuccessful was reached
            // first.
            writableDatabase.execSQL("DELETE FROM `SearchSuggestions`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The FULL checkpoint copies the write-ahead log back into the main database file.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                // SQLite refuses VACUUM inside a transaction, so it stays after endTransaction and
                // runs only when inTransaction returns false.
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Both maps are empty: no shadow tables or views, only SearchSuggestions is tracked.
        return new InvalidationTracker(this, hashMap, hashMap2, "SearchSuggestions");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The hashes passed below must stay in step with the one written to room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SearchSuggestions` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash equals the first hash passed to RoomOpenHelper; changing one without
                // the other makes the identity check fail on open.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d1c2b8e0f4a4f1b9c3e7a5d2b8f4c10')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `SearchSuggestions`");
                List list = StoriesRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = StoriesRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Assigned first so the tracker and the callbacks that follow see the open
                // database.
                StoriesRoomDB_Impl.this.mDatabase = supportSQLiteDatabase;
                StoriesRoomDB_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = StoriesRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(2);
                hashMap.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                hashMap.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 0, null, 1));
                // No foreign keys or indices are expected.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("SearchSuggestions", hashMap, hashSet, hashSet2);
                TableInfo tableInfo2 = TableInfo.read(db, "SearchSuggestions");
                // Any difference from the live table fails validation, and the message lists both
                // the expected and the found schema.
                if (tableInfo.equals(tableInfo2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "SearchSuggestions(com.quadarix.bobblesdk.stories.data.room.SearchSuggestions).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfo2);
            }
        }, "6d1c2b8e0f4a4f1b9c3e7a5d2b8f4c10", "6d1c2b8e0f4a4f1b9c3e7a5d2b8f4c10");
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public SearchSuggestionsDao searchSuggestionsDao() {
        SearchSuggestionsDao searchSuggestionsDao;
        // Double-checked locking: the DAO is built at most once, and later calls skip the lock.
        if (this._searchSuggestionsDao != null) {
            return this._searchSuggestionsDao;
        }
        synchronized (this) {
            if (this._searchSuggestionsDao == null) {
                this._searchSuggestionsDao = new SearchSuggestionsDao_Impl(this);
            }
            searchSuggestionsDao = this._searchSuggestionsDao;
        }
        return searchSuggestionsDao;
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(SearchSuggestionsDao.class, SearchSuggestionsDao_Impl.getRequiredTypeConverters());
        return hashMap;
    }
}

package com.quadarix.smart_suggestions.domain.dynamic_ads;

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
 * Room database with one table, DynamicAssets, at schema version 1 and no migrations.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DynamicSuggestionDb_Impl extends DynamicSuggestionDb {
    // Volatile so the unlocked read in obmeRenDao sees a fully built DAO.
    private volatile ObmeRenDao _obmeRenDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Clearing blocks on disk I/O, so calls from the main thread are rejected.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // endTransaction commits this delete only if setTransactionSuccessful was reached
            // first.
            writableDatabase.execSQL("DELETE FROM `DynamicAssets`");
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
        // Both maps are empty: no shadow tables or views, only DynamicAssets is tracked.
        return new InvalidationTracker(this, hashMap, hashMap2, "DynamicAssets");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The hashes passed below must stay in step with the one written to room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void a(SupportSQLiteDatabase supportSQLiteDatabase) {
                // search_term is the primary key, so each term has at most one row; all four
                // columns are NOT NULL.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DynamicAssets` (`search_term` TEXT NOT NULL, `image_url` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`search_term`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash equals the first hash passed to RoomOpenHelper; changing one without
                // the other makes the identity check fail on open.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '29117f31e5166e56e6d678d1e0972c18')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void b(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DynamicAssets`");
                List list = DynamicSuggestionDb_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void c(SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = DynamicSuggestionDb_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void d(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Assigned first so the tracker and the callbacks that follow see the open
                // database.
                DynamicSuggestionDb_Impl.this.mDatabase = supportSQLiteDatabase;
                DynamicSuggestionDb_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = DynamicSuggestionDb_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void e(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void f(SupportSQLiteDatabase supportSQLiteDatabase) {
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(4);
                // Arguments are name, type, not-null, primary-key position, default and origin;
                // search_term is key position 1, the rest 0, matching the CREATE statement.
                hashMap.put("search_term", new TableInfo.Column("search_term", "TEXT", true, 1, null, 1));
                hashMap.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
                hashMap.put("subtitle", new TableInfo.Column("subtitle", "TEXT", true, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                // No foreign keys or indices are expected.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("DynamicAssets", hashMap, hashSet, hashSet2);
                TableInfo tableInfo2 = TableInfo.read(db, "DynamicAssets");
                // Any difference from the live table fails validation, and the message lists both
                // the expected and the found schema.
                if (tableInfo.equals(tableInfo2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "DynamicAssets(com.quadarix.smart_suggestions.data.dynamic_ads.DynamicAssets).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfo2);
            }
        }, "29117f31e5166e56e6d678d1e0972c18", "1fb1a5025c3c0b2291781154ae3a27d3");
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    // com.quadarix.smart_suggestions.domain.dynamic_ads.DynamicSuggestionDb
    public ObmeRenDao obmeRenDao() {
        ObmeRenDao obmeRenDao;
        // Double-checked locking: the DAO is built at most once, and later calls skip the lock.
        if (this._obmeRenDao != null) {
            return this._obmeRenDao;
        }
        synchronized (this) {
            if (this._obmeRenDao == null) {
                this._obmeRenDao = new ObmeRenDao_Impl(this);
            }
            obmeRenDao = this._obmeRenDao;
        }
        return obmeRenDao;
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are defined.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(ObmeRenDao.class, ObmeRenDao_Impl.getRequiredTypeConverters());
        return hashMap;
    }
}

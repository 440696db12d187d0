/*
 * Room database implementation holding a single DumpEntry table at schema version 1.
 * createOpenHelper supplies a delegate that creates, drops, validates and opens the table,
 * forwarding lifecycle events to registered callbacks. clearAllTables empties the table.
 * dumbEntryDao hands out one shared DAO built on first use. The invalidation tracker watches
 * DumpEntry so observers learn of changes.
 */
package com.quadarix.bobblesdk.content_activity.domain.data;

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

public final class ContentActivityDB_Impl extends ContentActivityDB {
    private volatile DumpEntryDao _dumpEntryDao;

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread. The delete runs inside a transaction, while the
        // checkpoint and VACUUM run after endTransaction because VACUUM cannot run inside an open
        // transaction; the inTransaction check skips it when an enclosing transaction is still
        // active.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `DumpEntry`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes the log back into the main database file before VACUUM
            // compacts it.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "DumpEntry");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 1 and the two identity hashes let Room tell whether an existing
        // database file matches this schema.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // localId is an autoincrement primary key, and uploadType, eventName,
                // eventTimestamp and eventId are required; the master table row records the schema
                // identity hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DumpEntry` (`uploadType` TEXT NOT NULL, `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `retryCount` INTEGER, `lastRetryTime` INTEGER, `eventName` TEXT NOT NULL, `eventMeta` TEXT, `eventTimestamp` INTEGER NOT NULL, `eventId` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2239a01a29d8c6a793e1d829bd84fc05')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // After the table is dropped, each registered callback's onDestructiveMigration is
                // called so it can react to the lost data.
                db.execSQL("DROP TABLE IF EXISTS `DumpEntry`");
                List list = ContentActivityDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                List list = ContentActivityDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The opened database is stored and the invalidation tracker initialised before
                // the callbacks run, so callbacks see a ready database.
                ContentActivityDB_Impl.this.mDatabase = db;
                ContentActivityDB_Impl.this.internalInitInvalidationTracker(db);
                List list = ContentActivityDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // FTS sync triggers are dropped before any migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each expected column gives its name, SQL type, not-null flag, primary key
                // position (1 only for localId) and no default. Any difference from the table read
                // from disk fails validation, with both descriptions in the message.
                HashMap map = new HashMap(8);
                map.put("uploadType", new TableInfo.Column("uploadType", "TEXT", true, 0, null, 1));
                map.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                map.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", false, 0, null, 1));
                map.put("lastRetryTime", new TableInfo.Column("lastRetryTime", "INTEGER", false, 0, null, 1));
                map.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 0, null, 1));
                map.put("eventMeta", new TableInfo.Column("eventMeta", "TEXT", false, 0, null, 1));
                map.put("eventTimestamp", new TableInfo.Column("eventTimestamp", "INTEGER", true, 0, null, 1));
                map.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, 1));
                TableInfo expectedTable = new TableInfo("DumpEntry", map, new HashSet(0), new HashSet(0));
                TableInfo existingTable = TableInfo.read(db, "DumpEntry");
                if (expectedTable.equals(existingTable)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "DumpEntry(com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry).\n Expected:\n" + expectedTable + "\n Found:\n" + existingTable);
            }
        }, "2239a01a29d8c6a793e1d829bd84fc05", "a77fb54be7f7a84f83820f53d3376324")).build());
    }

    @Override // com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDB
    public DumpEntryDao dumbEntryDao() {
        DumpEntryDao dumpEntryDao;
        // Double-checked locking: the volatile field allows a lock-free fast path once set, and
        // the synchronized re-check ensures only one DumpEntryDao2 is created even when threads
        // race.
        if (this._dumpEntryDao != null) {
            return this._dumpEntryDao;
        }
        synchronized (this) {
            if (this._dumpEntryDao == null) {
                this._dumpEntryDao = new DumpEntryDao2(this);
            }
            dumpEntryDao = this._dumpEntryDao;
        }
        return dumpEntryDao;
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList<>();
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // Declares the type converters DumpEntryDao2 needs, so Room can check that they were
        // supplied.
        map.put(DumpEntryDao.class, DumpEntryDao2.getRequiredConverters());
        return map;
    }
}

/*
 * Implements the Room database holding a single RecentMemeModel table at schema version 2.
 * createOpenHelper wires a delegate that creates, drops and validates that table and forwards
 * lifecycle events to registered callbacks. RoomOpenHelper picks which delegate step runs by
 * comparing stored and expected version and identity hash. The invalidation tracker watches
 * RecentMemeModel, clearAllTables empties it, and getRecentMemeDao lazily builds one shared DAO.
 */
package com.quadarix.bobblesdk.memes.room;

import androidx.annotation.NonNull;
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

import com.quadarix.bobblesdk.memes.room.dao.RecentMemeDao;
import com.quadarix.bobblesdk.memes.room.dao.RecentMemeDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BobbleMemeDB_Impl extends BobbleMemeDB {
    /**
     * volatile so the unsynchronized first read in getRecentMemeDao sees a fully built DAO
     * published by another thread.
     */
    private volatile RecentMemeDao _recentMemeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The 2 is the schema version RoomOpenHelper compares with the version stored in the
        // database file.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // localId uses AUTOINCREMENT, so ids only grow and deleted ones are not reused;
                // previewImageFull, timestamp and the two enable flags must be non-null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentMemeModel` (`externalMemeId` TEXT, `impressionTrackers` TEXT, `previewImageFull` TEXT NOT NULL, `provider` TEXT, `shareTrackers` TEXT, `enableShareTextInKeyboard` INTEGER NOT NULL, `shareTexts` TEXT, `timestamp` INTEGER NOT NULL, `enableWatermark` INTEGER NOT NULL, `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // SQLite treats NULLs as distinct in a unique index, so only rows sharing the same
                // non-null externalMemeId collide.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecentMemeModel_externalMemeId` ON `RecentMemeModel` (`externalMemeId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash that RoomOpenHelper checks on later opens; it must
                // match the first hash passed to the constructor below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9223a6626280e61353aa12649f08df5d')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `RecentMemeModel`");
                List list = BobbleMemeDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        // Lets registered callbacks react after the table is dropped during a
                        // destructive migration.
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                List list = BobbleMemeDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Stores the handle and prepares invalidation tracking before notifying callbacks,
                // so they run against a fully set-up database.
                BobbleMemeDB_Impl.this.mDatabase = db;
                BobbleMemeDB_Impl.this.internalInitInvalidationTracker(db);
                List list = BobbleMemeDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Builds the expected shape of RecentMemeModel: each Column gives name, type,
                // not-null flag and primary-key position, with localId the only key column at
                // position 1.
                HashMap hashMap = new HashMap(10);
                hashMap.put("externalMemeId", new TableInfo.Column("externalMemeId", "TEXT", false, 0, null, 1));
                hashMap.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("previewImageFull", new TableInfo.Column("previewImageFull", "TEXT", true, 0, null, 1));
                hashMap.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
                hashMap.put("shareTrackers", new TableInfo.Column("shareTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("enableShareTextInKeyboard", new TableInfo.Column("enableShareTextInKeyboard", "INTEGER", true, 0, null, 1));
                hashMap.put("shareTexts", new TableInfo.Column("shareTexts", "TEXT", false, 0, null, 1));
                hashMap.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap.put("enableWatermark", new TableInfo.Column("enableWatermark", "INTEGER", true, 0, null, 1));
                hashMap.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(1);
                indices.add(new TableInfo.Index("index_RecentMemeModel_externalMemeId", true, Arrays.asList("externalMemeId"), Arrays.asList("ASC")));
                TableInfo expected = new TableInfo("RecentMemeModel", hashMap, foreignKeys, indices);
                TableInfo existing = TableInfo.read(db, "RecentMemeModel");
                // Any difference, such as a migration leaving previewImageFull nullable, returns
                // an invalid result carrying both descriptions, and RoomOpenHelper then refuses to
                // open the database.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentMemeModel(com.quadarix.bobblesdk.memes.model.RecentMemeModel).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9223a6626280e61353aa12649f08df5d", "405bdc5cf794afbe0ac24a7604d47a05");
        // The helper is created through the configured factory under the configured database name,
        // with the RoomOpenHelper as its callback.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Watches only RecentMemeModel, with no shadow tables or view mappings.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "RecentMemeModel");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the delete and VACUUM can block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `RecentMemeModel`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM run even if the delete failed; VACUUM is skipped inside an
            // enclosing transaction because SQLite cannot vacuum within one.
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations or auto-migration specs exist for this database.
        return new ArrayList();
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Registers the converter classes RecentMemeDaoImpl reports, so Room can verify each was
        // supplied.
        HashMap hashMap = new HashMap();
        hashMap.put(RecentMemeDao.class, RecentMemeDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public RecentMemeDao getRecentMemeDao() {
        RecentMemeDao recentMemeDao;
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside stops two threads from each creating one.
        if (this._recentMemeDao != null) {
            return this._recentMemeDao;
        }
        synchronized (this) {
            if (this._recentMemeDao == null) {
                this._recentMemeDao = new RecentMemeDaoImpl(this);
            }
            recentMemeDao = this._recentMemeDao;
        }
        return recentMemeDao;
    }
}

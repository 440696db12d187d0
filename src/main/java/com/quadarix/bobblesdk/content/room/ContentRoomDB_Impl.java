/*
 * Implements the Room database that stores recent stickers and downloaded sticker packs. It builds
 * the SQLite open helper, whose delegate creates, drops, opens and validates the two tables at
 * schema version 3. It passes both table names to the invalidation tracker and hands out one
 * lazily created DAO of each type. Room's open helper calls the delegate on first open or on a
 * version change. onOpen stores the database and prepares invalidation tracking before any
 * registered callback runs. clearAllTables empties both tables in one transaction, then
 * checkpoints the log and vacuums.
 */
package com.quadarix.bobblesdk.content.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.quadarix.bobblesdk.content.room.dao.RecentStickerDao;
import com.quadarix.bobblesdk.content.room.dao.RecentStickerDaoImpl;
import com.quadarix.bobblesdk.content.room.dao.StickerPackDao;
import com.quadarix.bobblesdk.content.room.dao.StickerPackDaoImpl;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentRoomDB_Impl extends ContentRoomDB {
    /**
     * Cached DAO instances, null until first requested. They are volatile so that the
     * unsynchronized null check in each getter sees a fully built object.
     */
    private volatile RecentStickerDao _recentStickersDao;
    private volatile StickerPackDao _stickerPackDao;

    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread, unless main-thread queries were allowed
        // when the database was built, so no database work starts there.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction. If either statement throws,
            // setTransactionSuccessful is never reached and endTransaction rolls back, so the
            // tables are emptied together or not at all.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `RecentStickersModel`");
            writableDatabase.execSQL("DELETE FROM `StickerPackDownloadModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs after endTransaction even on failure. A full WAL checkpoint copies logged
            // pages back into the main file so that the VACUUM after it can reclaim their space.
            // The cursor is closed at once because only the side effect matters.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, so it runs only when inTransaction() is
            // false.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers can watch only the tables named here for changes. The two empty maps mean
        // there are no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "RecentStickersModel", "StickerPackDownloadModel");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 3 is the schema version; RoomOpenHelper compares it with the stored version to choose
        // between create, migrate or destructive recreate. The two strings after the delegate are
        // the identity hash and the legacy hash, which it checks against room_master_table on
        // open.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // Columns must match onValidateSchema exactly. localId is the autoincrement
                // primary key, and stickerId has no unique constraint, so the same stickerId may
                // appear in several rows.
                database.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`stickerId` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `stickerCacheKey` TEXT, `shareTexts` TEXT, `enableShareTextInKeyboard` INTEGER NOT NULL, `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `impressionTrackers` TEXT, `shareTrackers` TEXT, `headId` TEXT, `headSource` TEXT, `headRelation` TEXT, `headGender` TEXT, `headType` INTEGER, `headAgeRange` TEXT, `mascotId` INTEGER, `isTranslated` INTEGER NOT NULL, `translationLocale` TEXT, `otfText` TEXT)");
                // SQLite treats NULLs as distinct in a unique index. Any number of rows may have a
                // null stickerCacheKey, but two rows with the same non-null key conflict.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecentStickersModel_stickerCacheKey` ON `RecentStickersModel` (`stickerCacheKey`)");
                // The single nullable INTEGER PRIMARY KEY column ids is SQLite's rowid alias, so
                // inserting a null ids assigns a new id.
                database.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `requireUserHead` INTEGER NOT NULL, `allowUserDelete` INTEGER NOT NULL, `isDeletedByUser` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash. It must equal the hash passed to
                // RoomOpenHelper, or Room refuses to open the database because it cannot verify
                // data integrity.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a2bdc55d8b30d179152d460b679a713')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `RecentStickersModel`");
                database.execSQL("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
                // Dropping happens during a destructive migration, so each registered callback is
                // told through onDestructiveMigration after the tables are gone. The list may be
                // null when no callbacks were added.
                List list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(database);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
                // Runs once after createAllTables on a new database and forwards to each callback
                // in list order.
                List list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // These two steps must precede the callbacks. The stored database backs later
                // queries, and the tracker is prepared on this connection before any callback can
                // query it.
                ContentRoomDB_Impl.this.mDatabase = database;
                ContentRoomDB_Impl.this.internalInitInvalidationTracker(database);
                List list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(database);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
                // Drops any triggers Room created to sync FTS tables so that migration statements
                // run without them.
                DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                // The expected layout is rebuilt column by column. TableInfo.Column takes the
                // name, type, not-null flag, primary-key position (0 means not in the key),
                // default value and a created-from flag.
                HashMap hashMap = new HashMap(19);
                hashMap.put("stickerId", new TableInfo.Column("stickerId", "INTEGER", true, 0, null, 1));
                hashMap.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
                hashMap.put("stickerCacheKey", new TableInfo.Column("stickerCacheKey", "TEXT", false, 0, null, 1));
                hashMap.put("shareTexts", new TableInfo.Column("shareTexts", "TEXT", false, 0, null, 1));
                hashMap.put("enableShareTextInKeyboard", new TableInfo.Column("enableShareTextInKeyboard", "INTEGER", true, 0, null, 1));
                // localId holds position 1 of the primary key, matching PRIMARY KEY in
                // createAllTables.
                hashMap.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                hashMap.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("shareTrackers", new TableInfo.Column("shareTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("headId", new TableInfo.Column("headId", "TEXT", false, 0, null, 1));
                hashMap.put("headSource", new TableInfo.Column("headSource", "TEXT", false, 0, null, 1));
                hashMap.put("headRelation", new TableInfo.Column("headRelation", "TEXT", false, 0, null, 1));
                hashMap.put("headGender", new TableInfo.Column("headGender", "TEXT", false, 0, null, 1));
                hashMap.put("headType", new TableInfo.Column("headType", "INTEGER", false, 0, null, 1));
                hashMap.put("headAgeRange", new TableInfo.Column("headAgeRange", "TEXT", false, 0, null, 1));
                hashMap.put("mascotId", new TableInfo.Column("mascotId", "INTEGER", false, 0, null, 1));
                hashMap.put("isTranslated", new TableInfo.Column("isTranslated", "INTEGER", true, 0, null, 1));
                hashMap.put("translationLocale", new TableInfo.Column("translationLocale", "TEXT", false, 0, null, 1));
                hashMap.put("otfText", new TableInfo.Column("otfText", "TEXT", false, 0, null, 1));
                // There are no foreign keys. The single unique ascending index on stickerCacheKey
                // must exist, or validation fails.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.Index("index_RecentStickersModel_stickerCacheKey", true, Arrays.asList("stickerCacheKey"), Arrays.asList("ASC")));
                TableInfo expectedRecentStickers = new TableInfo("RecentStickersModel", hashMap, hashSet, hashSet2);
                // Reads the on-disk layout of the table. Any difference, such as a column left out
                // by a skipped migration, returns an invalid result carrying both layouts, and
                // Room then throws instead of opening.
                TableInfo existingRecentStickers = TableInfo.read(database, "RecentStickersModel");
                if (!expectedRecentStickers.equals(existingRecentStickers)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel(com.quadarix.bobblesdk.content.model.db.RecentStickersModel).\n Expected:\n" + expectedRecentStickers + "\n Found:\n" + existingRecentStickers);
                }
                HashMap hashMap2 = new HashMap(14);
                // ids is the primary key but not marked not-null, matching its nullable
                // declaration in createAllTables.
                hashMap2.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
                hashMap2.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
                hashMap2.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                hashMap2.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                hashMap2.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
                hashMap2.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                hashMap2.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
                hashMap2.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                hashMap2.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap2.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, 1));
                hashMap2.put("requireUserHead", new TableInfo.Column("requireUserHead", "INTEGER", true, 0, null, 1));
                hashMap2.put("allowUserDelete", new TableInfo.Column("allowUserDelete", "INTEGER", true, 0, null, 1));
                hashMap2.put("isDeletedByUser", new TableInfo.Column("isDeletedByUser", "INTEGER", true, 0, null, 1));
                hashMap2.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                TableInfo expectedStickerPacks = new TableInfo("StickerPackDownloadModel", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo existingStickerPacks = TableInfo.read(database, "StickerPackDownloadModel");
                if (!expectedStickerPacks.equals(existingStickerPacks)) {
                    return new RoomOpenHelper.ValidationResult(false, "StickerPackDownloadModel(com.quadarix.bobblesdk.content.model.db.StickerPackModel).\n Expected:\n" + expectedStickerPacks + "\n Found:\n" + existingStickerPacks);
                }
                // Both tables matched, so opening continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3a2bdc55d8b30d179152d460b679a713", "8012049d3a92c3df997cb4a5f9a7d734");
        // A null config.name gives an in-memory database.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        // No auto-migrations are declared, so version changes rely on migrations supplied
        // elsewhere or on destructive fallback.
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs. Room checks
        // that every listed converter was supplied when the database was built.
        HashMap hashMap = new HashMap();
        hashMap.put(RecentStickerDao.class, RecentStickerDaoImpl.getRequiredConverters());
        hashMap.put(StickerPackDao.class, StickerPackDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public RecentStickerDao recentStickerDao() {
        RecentStickerDao recentStickerDao;
        // Double-checked locking. The fast path skips the lock once the DAO is set, and the second
        // check inside synchronized stops two threads from each building one, so every caller gets
        // the same instance.
        if (this._recentStickersDao != null) {
            return this._recentStickersDao;
        }
        synchronized (this) {
            if (this._recentStickersDao == null) {
                this._recentStickersDao = new RecentStickerDaoImpl(this);
            }
            recentStickerDao = this._recentStickersDao;
        }
        return recentStickerDao;
    }

    @Override
    public StickerPackDao stickerPackDao() {
        StickerPackDao stickerPackDao;
        // Same double-checked pattern as recentStickerDao, using the same lock on this.
        if (this._stickerPackDao != null) {
            return this._stickerPackDao;
        }
        synchronized (this) {
            if (this._stickerPackDao == null) {
                this._stickerPackDao = new StickerPackDaoImpl(this);
            }
            stickerPackDao = this._stickerPackDao;
        }
        return stickerPackDao;
    }
}

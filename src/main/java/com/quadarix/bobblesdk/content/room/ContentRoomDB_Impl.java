package com.quadarix.bobblesdk.content.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.quadarix.bobblesdk.content.room.dao.RecentStickerDao;
import com.quadarix.bobblesdk.content.room.dao.RecentStickerDaoImpl;
import com.quadarix.bobblesdk.content.room.dao.StickerPackDao;
import com.quadarix.bobblesdk.content.room.dao.StickerPackDaoImpl;

import d2.f_2;

import f2.g_2;
import f2.h_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database holding recent stickers and downloaded sticker packs; the table names used here
 * must match across table creation, clearing, the invalidation tracker and schema validation.
 */
public final class ContentRoomDB_Impl extends ContentRoomDB {
    private volatile RecentStickerDao _recentStickersDao;
    private volatile StickerPackDao _stickerPackDao;

    @Override
    public void clearAllTables() {
        // Clearing runs blocking SQL, so calling it on the main thread is rejected.
        super.assertNotMainThread();
        g_2 writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both tables are emptied in one transaction, so a failure leaves neither table half
            // cleared.
            super.beginTransaction();
            writableDatabase.x("DELETE FROM `RecentStickersModel`");
            writableDatabase.x("DELETE FROM `StickerPackDownloadModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // These steps sit in finally, after endTransaction, so they run even when a delete
            // throws.
            writableDatabase.s0("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, so it runs only when S0() is
            // false.
            if (!writableDatabase.S0()) {
                writableDatabase.x("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these two tables are observed; a new table must be added here or its changes will
        // not notify observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "RecentStickersModel", "StickerPackDownloadModel");
    }

    @Override
    protected h_2 createOpenHelper(DatabaseConfiguration config) {
        // Schema version 3; it must equal the target version of the last migration in
        // ContentRoomMigrations.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(g_2 database) {
                database.x("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`stickerId` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `stickerCacheKey` TEXT, `shareTexts` TEXT, `enableShareTextInKeyboard` INTEGER NOT NULL, `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `impressionTrackers` TEXT, `shareTrackers` TEXT, `headId` TEXT, `headSource` TEXT, `headRelation` TEXT, `headGender` TEXT, `headType` INTEGER, `headAgeRange` TEXT, `mascotId` INTEGER, `isTranslated` INTEGER NOT NULL, `translationLocale` TEXT, `otfText` TEXT)");
                // SQLite treats NULLs as distinct in a unique index, so many rows may have a null
                // stickerCacheKey but non-null keys cannot repeat.
                database.x("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecentStickersModel_stickerCacheKey` ON `RecentStickersModel` (`stickerCacheKey`)");
                database.x("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `requireUserHead` INTEGER NOT NULL, `allowUserDelete` INTEGER NOT NULL, `isDeletedByUser` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                database.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash is the same literal passed as the first hash to RoomOpenHelper below;
                // the two must stay equal.
                database.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a2bdc55d8b30d179152d460b679a713')");
            }

            @Override
            public void dropAllTables(g_2 database) {
                database.x("DROP TABLE IF EXISTS `RecentStickersModel`");
                database.x("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
                // Listeners are told of the destructive migration only after both tables are
                // dropped.
                List list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(database);
                    }
                }
            }

            @Override
            public void onCreate(g_2 database) {
                List list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(g_2 database) {
                // The database is stored and the tracker set up before listeners run, so onOpen
                // listeners see a ready instance.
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
            public void onPostMigrate(g_2 database) {
            }

            @Override
            public void onPreMigrate(g_2 database) {
                // Runs before any migration step on the opening database.
                d2.b_2.b(database);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(g_2 database) {
                // Expected columns must match the CREATE TABLE statement exactly; 19 columns here.
                HashMap hashMap = new HashMap(19);
                hashMap.put("stickerId", new f_2.a_2("stickerId", "INTEGER", true, 0, null, 1));
                hashMap.put("localPath", new f_2.a_2("localPath", "TEXT", true, 0, null, 1));
                hashMap.put("stickerCacheKey", new f_2.a_2("stickerCacheKey", "TEXT", false, 0, null, 1));
                hashMap.put("shareTexts", new f_2.a_2("shareTexts", "TEXT", false, 0, null, 1));
                hashMap.put("enableShareTextInKeyboard", new f_2.a_2("enableShareTextInKeyboard", "INTEGER", true, 0, null, 1));
                // localId is the only primary-key column, at position 1.
                hashMap.put("localId", new f_2.a_2("localId", "INTEGER", true, 1, null, 1));
                hashMap.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                hashMap.put("impressionTrackers", new f_2.a_2("impressionTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("shareTrackers", new f_2.a_2("shareTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("headId", new f_2.a_2("headId", "TEXT", false, 0, null, 1));
                hashMap.put("headSource", new f_2.a_2("headSource", "TEXT", false, 0, null, 1));
                hashMap.put("headRelation", new f_2.a_2("headRelation", "TEXT", false, 0, null, 1));
                hashMap.put("headGender", new f_2.a_2("headGender", "TEXT", false, 0, null, 1));
                hashMap.put("headType", new f_2.a_2("headType", "INTEGER", false, 0, null, 1));
                hashMap.put("headAgeRange", new f_2.a_2("headAgeRange", "TEXT", false, 0, null, 1));
                hashMap.put("mascotId", new f_2.a_2("mascotId", "INTEGER", false, 0, null, 1));
                hashMap.put("isTranslated", new f_2.a_2("isTranslated", "INTEGER", true, 0, null, 1));
                hashMap.put("translationLocale", new f_2.a_2("translationLocale", "TEXT", false, 0, null, 1));
                hashMap.put("otfText", new f_2.a_2("otfText", "TEXT", false, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new f_2.e_2("index_RecentStickersModel_stickerCacheKey", true, Arrays.asList("stickerCacheKey"), Arrays.asList("ASC")));
                f_2 expectedRecentStickers = new f_2("RecentStickersModel", hashMap, hashSet, hashSet2);
                f_2 existingRecentStickers = f_2.a(database, "RecentStickersModel");
                // Any column, nullability, key or index difference fails validation with both
                // expected and found shapes in the message.
                if (!expectedRecentStickers.equals(existingRecentStickers)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel(com.quadarix.bobblesdk.content.model.db.RecentStickersModel).\n Expected:\n" + expectedRecentStickers + "\n Found:\n" + existingRecentStickers);
                }
                // 14 columns; ids is the primary key yet stays nullable, matching the INTEGER
                // column without NOT NULL.
                HashMap hashMap2 = new HashMap(14);
                hashMap2.put("ids", new f_2.a_2("ids", "INTEGER", false, 1, null, 1));
                hashMap2.put("iconUri", new f_2.a_2("iconUri", "TEXT", false, 0, null, 1));
                hashMap2.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
                hashMap2.put("description", new f_2.a_2("description", "TEXT", false, 0, null, 1));
                hashMap2.put("bannerUrl", new f_2.a_2("bannerUrl", "TEXT", false, 0, null, 1));
                hashMap2.put("isAutoDownloaded", new f_2.a_2("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                hashMap2.put("isVisited", new f_2.a_2("isVisited", "INTEGER", true, 0, null, 1));
                hashMap2.put("timeStampVisited", new f_2.a_2("timeStampVisited", "INTEGER", true, 0, null, 1));
                hashMap2.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                hashMap2.put("isHeadSupported", new f_2.a_2("isHeadSupported", "INTEGER", true, 0, null, 1));
                hashMap2.put("requireUserHead", new f_2.a_2("requireUserHead", "INTEGER", true, 0, null, 1));
                hashMap2.put("allowUserDelete", new f_2.a_2("allowUserDelete", "INTEGER", true, 0, null, 1));
                hashMap2.put("isDeletedByUser", new f_2.a_2("isDeletedByUser", "INTEGER", true, 0, null, 1));
                hashMap2.put("sku", new f_2.a_2("sku", "TEXT", false, 0, null, 1));
                f_2 expectedStickerPacks = new f_2("StickerPackDownloadModel", hashMap2, new HashSet(0), new HashSet(0));
                f_2 existingStickerPacks = f_2.a(database, "StickerPackDownloadModel");
                if (!expectedStickerPacks.equals(existingStickerPacks)) {
                    return new RoomOpenHelper.ValidationResult(false, "StickerPackDownloadModel(com.quadarix.bobblesdk.content.model.db.StickerPackModel).\n Expected:\n" + expectedStickerPacks + "\n Found:\n" + existingStickerPacks);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3a2bdc55d8b30d179152d460b679a713", "8012049d3a92c3df997cb4a5f9a7d734");
        h_2.b_2 helperConfig = h_2.b_2.a(config.context).d(config.name).c(openHelper).b();
        // The helper comes from the configured factory, so the caller's choice of SQLite
        // implementation is used.
        return config.sqliteOpenHelperFactory.a(helperConfig);
    }

    @Override
    public List<c2.b_2> getAutoMigrations(Map<Class<? extends c2.a_2>, c2.a_2> specs) {
        // No automatic migrations are declared, so an empty list is returned each call.
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends c2.a_2>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Converters are listed per DAO interface, taken from each generated DAO.
        HashMap hashMap = new HashMap();
        hashMap.put(RecentStickerDao.class, RecentStickerDaoImpl.getRequiredConverters());
        hashMap.put(StickerPackDao.class, StickerPackDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public RecentStickerDao recentStickerDao() {
        // Double-checked locking on a volatile field: one DAO per database, and the lock is
        // skipped once it is set.
        RecentStickerDao recentStickerDao;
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
        // Same lazy single-instance pattern as recentStickerDao.
        StickerPackDao stickerPackDao;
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

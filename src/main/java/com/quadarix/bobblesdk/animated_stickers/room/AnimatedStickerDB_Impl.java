package com.quadarix.bobblesdk.animated_stickers.room;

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

import com.quadarix.bobblesdk.animated_stickers.room.dao.AnimatedStickerPackDao;
import com.quadarix.bobblesdk.animated_stickers.room.dao.AnimatedStickerPackDaoImpl;
import com.quadarix.bobblesdk.animated_stickers.room.dao.RecentStickerDaoImpl;
import com.quadarix.bobblesdk.animated_stickers.room.dao.StickerDownloadDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database "animated-sticker": recent stickers and sticker packs (schema version 2).
 */
public final class AnimatedStickerDB_Impl extends AnimatedStickerDB {
    private volatile StickerDownloadDao _recentStickerDao;

    private volatile AnimatedStickerPackDao _stickerPackDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL(AnimatedStickerMigrations.CREATE_RECENTS);
                db.execSQL(AnimatedStickerMigrations.CREATE_PACKS);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c5e7a9b1d2f4e6a8c0b2d4f6e8a0c1e')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `RecentAnimatedStickerModel`");
                db.execSQL("DROP TABLE IF EXISTS `AnimatedStickerPackModel`");
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> recents = new HashMap<String, TableInfo.Column>(10);
                recents.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 0, null, 1));
                recents.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, 1));
                recents.put("headId", new TableInfo.Column("headId", "INTEGER", false, 0, null, 1));
                recents.put("textToUse", new TableInfo.Column("textToUse", "TEXT", false, 0, null, 1));
                recents.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", false, 0, null, 1));
                recents.put("webpUrl", new TableInfo.Column("webpUrl", "TEXT", false, 0, null, 1));
                recents.put("stickerCacheKey", new TableInfo.Column("stickerCacheKey", "TEXT", false, 0, null, 1));
                recents.put("packId", new TableInfo.Column("packId", "INTEGER", false, 0, null, 1));
                recents.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                recents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                RoomOpenHelper.ValidationResult result = validate(db, "RecentAnimatedStickerModel", recents);
                if (!result.isValid) {
                    return result;
                }
                HashMap<String, TableInfo.Column> packs = new HashMap<String, TableInfo.Column>(14);
                packs.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
                packs.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
                packs.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                packs.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                packs.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
                packs.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                packs.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
                packs.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                packs.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                packs.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, 1));
                packs.put("requireUserHead", new TableInfo.Column("requireUserHead", "INTEGER", true, 0, null, 1));
                packs.put("allowUserDelete", new TableInfo.Column("allowUserDelete", "INTEGER", true, 0, null, 1));
                packs.put("isDeletedByUser", new TableInfo.Column("isDeletedByUser", "INTEGER", true, 0, null, 1));
                packs.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                return validate(db, "AnimatedStickerPackModel", packs);
            }
        }, "3c5e7a9b1d2f4e6a8c0b2d4f6e8a0c1e", "9e8d7c6b5a4f3e2d1c0b9a8f7e6d5c4b");
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, String table, HashMap<String, TableInfo.Column> columns) {
        TableInfo expected = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo existing = TableInfo.read(db, table);
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, table + ".\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "RecentAnimatedStickerModel", "AnimatedStickerPackModel");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `RecentAnimatedStickerModel`");
            db.execSQL("DELETE FROM `AnimatedStickerPackModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList<Migration>();
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<Class<?>, List<Class<?>>>();
        map.put(StickerDownloadDao.class, new ArrayList<Class<?>>());
        map.put(AnimatedStickerPackDao.class, new ArrayList<Class<?>>());
        return map;
    }

    @Override
    public StickerDownloadDao recentStickerDao() {
        if (_recentStickerDao != null) {
            return _recentStickerDao;
        }
        synchronized (this) {
            if (_recentStickerDao == null) {
                _recentStickerDao = new RecentStickerDaoImpl(this);
            }
            return _recentStickerDao;
        }
    }

    @Override
    public AnimatedStickerPackDao stickerPackDao() {
        if (_stickerPackDao != null) {
            return _stickerPackDao;
        }
        synchronized (this) {
            if (_stickerPackDao == null) {
                _stickerPackDao = new AnimatedStickerPackDaoImpl(this);
            }
            return _stickerPackDao;
        }
    }
}

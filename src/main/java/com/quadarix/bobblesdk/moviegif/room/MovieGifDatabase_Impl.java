package com.quadarix.bobblesdk.moviegif.room;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database "movie-gif" with the single table RecentMovieGifModel.
 */
public final class MovieGifDatabase_Impl extends MovieGifDatabase {
    private volatile RecentMovieGifDao _recentMovieGifDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentMovieGifModel` (`gifId` TEXT NOT NULL, `categoryId` INTEGER NOT NULL, `gifUrl` TEXT, `aspectRatio` TEXT NOT NULL, `webpUrl` TEXT, `webpSize` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `shareTexts` TEXT, `enableShareTextInKeyboard` INTEGER NOT NULL, `enableWatermark` INTEGER NOT NULL, PRIMARY KEY(`gifId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f1b0c3e2d4a5b697887a6b5c4d3e2f1')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `RecentMovieGifModel`");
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
                HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(10);
                columns.put("gifId", new TableInfo.Column("gifId", "TEXT", true, 1, null, 1));
                columns.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
                columns.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
                columns.put("aspectRatio", new TableInfo.Column("aspectRatio", "TEXT", true, 0, null, 1));
                columns.put("webpUrl", new TableInfo.Column("webpUrl", "TEXT", false, 0, null, 1));
                columns.put("webpSize", new TableInfo.Column("webpSize", "INTEGER", true, 0, null, 1));
                columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                columns.put("shareTexts", new TableInfo.Column("shareTexts", "TEXT", false, 0, null, 1));
                columns.put("enableShareTextInKeyboard", new TableInfo.Column("enableShareTextInKeyboard", "INTEGER", true, 0, null, 1));
                columns.put("enableWatermark", new TableInfo.Column("enableWatermark", "INTEGER", true, 0, null, 1));
                TableInfo expected = new TableInfo("RecentMovieGifModel", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existing = TableInfo.read(db, "RecentMovieGifModel");
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentMovieGifModel(com.quadarix.bobblesdk.moviegif.data.dto.RecentMovieGifModel).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6f1b0c3e2d4a5b697887a6b5c4d3e2f1", "1f2e3d4c5b6a79880f1e2d3c4b5a6978");
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "RecentMovieGifModel");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `RecentMovieGifModel`");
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
        map.put(RecentMovieGifDao.class, RecentMovieGifDaoImpl.getRequiredConverters());
        return map;
    }

    @Override
    public RecentMovieGifDao getRecentMovieGifDao() {
        if (_recentMovieGifDao != null) {
            return _recentMovieGifDao;
        }
        synchronized (this) {
            if (_recentMovieGifDao == null) {
                _recentMovieGifDao = new RecentMovieGifDaoImpl(this);
            }
            return _recentMovieGifDao;
        }
    }
}

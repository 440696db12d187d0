package com.quadarix.bobblesdk.headcreation.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for heads: head_character, and head_data whose rows go with their character.
 */
public final class HeadDB_Impl extends HeadDB {
    private volatile HeadDao _headDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `head_character` (`rawImagePath` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` TEXT, `shareUrl` TEXT, `relation` TEXT, `gender` TEXT NOT NULL, `name` TEXT, `ageGroup` TEXT, `headSource` TEXT, `creationTimestamp` INTEGER NOT NULL, `syncStatus` TEXT, `hasServerHead` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `head_data` (`serverId` TEXT NOT NULL, `facePointMap` TEXT NOT NULL, `headPath` TEXT NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `bobbleType` INTEGER NOT NULL, `headCharacterId` INTEGER NOT NULL, `faceTone` TEXT, `creationTimestamp` INTEGER NOT NULL, PRIMARY KEY(`headCharacterId`, `bobbleType`), FOREIGN KEY(`headCharacterId`) REFERENCES `head_character`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d3b2f1c0e8a47b6a1c9d2e4f7a8b031')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `head_character`");
                db.execSQL("DROP TABLE IF EXISTS `head_data`");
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
                // head_data refers to head_character, so deleting a character deletes its heads.
                db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> characterColumns = new HashMap<>(12);
                characterColumns.put("rawImagePath", new TableInfo.Column("rawImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("ageGroup", new TableInfo.Column("ageGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("headSource", new TableInfo.Column("headSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                characterColumns.put("hasServerHead", new TableInfo.Column("hasServerHead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo characterInfo = new TableInfo("head_character", characterColumns, new HashSet<>(0), new HashSet<>(0));
                final TableInfo characterExisting = TableInfo.read(db, "head_character");
                if (!characterInfo.equals(characterExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "head_character(com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter).\n"
                            + " Expected:\n" + characterInfo + "\n"
                            + " Found:\n" + characterExisting);
                }
                final HashMap<String, TableInfo.Column> dataColumns = new HashMap<>(9);
                dataColumns.put("serverId", new TableInfo.Column("serverId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                dataColumns.put("facePointMap", new TableInfo.Column("facePointMap", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                dataColumns.put("headPath", new TableInfo.Column("headPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                dataColumns.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                dataColumns.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                dataColumns.put("bobbleType", new TableInfo.Column("bobbleType", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                dataColumns.put("headCharacterId", new TableInfo.Column("headCharacterId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                dataColumns.put("faceTone", new TableInfo.Column("faceTone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                dataColumns.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> dataForeignKeys = new HashSet<>(1);
                dataForeignKeys.add(new TableInfo.ForeignKey("head_character", "CASCADE", "NO ACTION", Arrays.asList("headCharacterId"), Arrays.asList("id")));
                final TableInfo dataInfo = new TableInfo("head_data", dataColumns, dataForeignKeys, new HashSet<>(0));
                final TableInfo dataExisting = TableInfo.read(db, "head_data");
                if (!dataInfo.equals(dataExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "head_data(com.quadarix.bobblesdk.headcreation.model.db.HeadData).\n"
                            + " Expected:\n" + dataInfo + "\n"
                            + " Found:\n" + dataExisting);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d3b2f1c0e8a47b6a1c9d2e4f7a8b031", "a0c4e6f81b2d3c5e7f9a1b3c5d7e9f02");
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "head_character", "head_data");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `head_character`");
            db.execSQL("DELETE FROM `head_data`");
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
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
        typeConverters.put(HeadDao.class, HeadDaoImpl.getRequiredConverters());
        return typeConverters;
    }

    @Override
    public HeadDao headDao() {
        if (_headDao != null) {
            return _headDao;
        }
        synchronized (this) {
            if (_headDao == null) {
                _headDao = new HeadDaoImpl(this);
            }
            return _headDao;
        }
    }
}

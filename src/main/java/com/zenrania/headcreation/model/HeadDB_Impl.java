/*
 * Implements HeadDB on Room's runtime: it builds the open helper that creates, validates and
 * migrates the single Heads table, sets up change tracking for that table, and supplies the DAO.
 * When the database opens, the helper callback creates tables on first use and records the schema
 * identity. Through onValidateSchema, it also compares the live Heads table with the expected
 * column layout. The DAO is created lazily once and then shared across threads.
 */
package com.zenrania.headcreation.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class HeadDB_Impl extends HeadDB {
  /**
   * volatile lets the unlocked fast-path read in headDao see a fully constructed DAO.
   */
  private volatile HeadDao _headDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version at 1; the identity hash strings passed after the
    // delegate are checked against the value stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns must match onValidateSchema exactly. id is the autoincrement key, and
        // relation, ageGroup, bobbleType and faceTone are the only nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Heads` (`serverId` TEXT NOT NULL, `facePointMap` TEXT NOT NULL, `headPath` TEXT NOT NULL, `rawImagePath` TEXT NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationTimestamp` INTEGER NOT NULL, `relation` TEXT, `gender` TEXT NOT NULL, `ageGroup` TEXT, `headSource` INTEGER NOT NULL, `bobbleType` TEXT, `faceTone` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity, and INSERT OR REPLACE keeps it a single row across
        // re-creation.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aa2a1f07fda06985adf21d900abf299b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This path serves destructive migration: the table and its data are dropped, and then
        // each registered callback is told.
        _db.execSQL("DROP TABLE IF EXISTS `Heads`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and invalidation tracking started before user callbacks run, so those
        // callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity 14 equals the column count. Each Column gives name, type, notNull,
        // primary-key position (1 only for id), no default, and a source flag.
        final HashMap<String, TableInfo.Column> _columnsHeads = new HashMap<String, TableInfo.Column>(14);
        _columnsHeads.put("serverId", new TableInfo.Column("serverId", "TEXT", true, 0, null, 1));
        _columnsHeads.put("facePointMap", new TableInfo.Column("facePointMap", "TEXT", true, 0, null, 1));
        _columnsHeads.put("headPath", new TableInfo.Column("headPath", "TEXT", true, 0, null, 1));
        _columnsHeads.put("rawImagePath", new TableInfo.Column("rawImagePath", "TEXT", true, 0, null, 1));
        _columnsHeads.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsHeads.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsHeads.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHeads.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsHeads.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, 1));
        _columnsHeads.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
        _columnsHeads.put("ageGroup", new TableInfo.Column("ageGroup", "TEXT", false, 0, null, 1));
        _columnsHeads.put("headSource", new TableInfo.Column("headSource", "INTEGER", true, 0, null, 1));
        _columnsHeads.put("bobbleType", new TableInfo.Column("bobbleType", "TEXT", false, 0, null, 1));
        _columnsHeads.put("faceTone", new TableInfo.Column("faceTone", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHeads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHeads = new TableInfo("Heads", _columnsHeads, _foreignKeysHeads, _indicesHeads);
        // Reads the Heads table as it actually exists in the opened file.
        final TableInfo _existingHeads = TableInfo.read(_db, "Heads");
        // Any difference, for example headPath becoming nullable, gives a failed result whose
        // message prints both layouts, and Room then refuses to open the database.
        if (!_infoHeads.equals(_existingHeads)) {
          return new RoomOpenHelper.ValidationResult(false, "Heads(com.zenrania.headcreation.model.HeadModel).\n"
                  + " Expected:\n" + _infoHeads + "\n"
                  + " Found:\n" + _existingHeads);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aa2a1f07fda06985adf21d900abf299b", "d0b6059ce8658c5eec7df685a75dc4e4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only Heads is observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Heads");
  }

  @Override
  public void clearAllTables() {
    // Deleting, checkpointing and vacuuming block, so a call from the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete is kept only if setTransactionSuccessful is reached; otherwise endTransaction
      // rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Heads`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM return freed space to the
      // file. VACUUM is skipped while an outer transaction is still open, because SQLite cannot
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes it needs, so Room can check that they were supplied
    // when the database was built.
    _typeConvertersMap.put(HeadDao.class, HeadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HeadDao headDao() {
    // This is double-checked locking: the unlocked read returns the cached DAO, and the second
    // check under the lock stops two threads from each creating one.
    if (_headDao != null) {
      return _headDao;
    } else {
      synchronized(this) {
        if(_headDao == null) {
          _headDao = new HeadDao_Impl(this);
        }
        return _headDao;
      }
    }
  }
}

package com.zenrania.headcreation.model;

import androidx.room.h_2;
import androidx.room.q;
import androidx.room.y_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y1.i_2;
import y1.j_2;

@SuppressWarnings("unchecked")
public final class HeadDB_Impl extends HeadDB {
  private volatile HeadDao _headDao;

  @Override
  protected j_2 createOpenHelper(h_2 configuration) {
    final y_2 _openCallback = new y_2(configuration, new y_2.b_2(1) {
      @Override
      public void createAllTables(i_2 _db) {
        // Nullable columns are relation, ageGroup, bobbleType and faceTone, and id is the
        // autoincrement primary key. Any change here must be mirrored in onValidateSchema.
        _db.x("CREATE TABLE IF NOT EXISTS `Heads` (`serverId` TEXT NOT NULL, `facePointMap` TEXT NOT NULL, `headPath` TEXT NOT NULL, `rawImagePath` TEXT NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationTimestamp` INTEGER NOT NULL, `relation` TEXT, `gender` TEXT NOT NULL, `ageGroup` TEXT, `headSource` INTEGER NOT NULL, `bobbleType` TEXT, `faceTone` TEXT)");
        _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This string equals the first hash passed to the callback at the end of this constructor
        // call; the two must change together.
        _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aa2a1f07fda06985adf21d900abf299b')");
      }

      @Override
      public void dropAllTables(i_2 _db) {
        _db.x("DROP TABLE IF EXISTS `Heads`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void onCreate(i_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(i_2 _db) {
        // The database field and invalidation tracker are set up before the registered callbacks
        // run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(i_2 _db) {
        w1.b_2.b(_db);
      }

      @Override
      public void onPostMigrate(i_2 _db) {
      }

      @Override
      protected y_2.c_2 onValidateSchema(i_2 _db) {
        // Capacity 14 matches the 14 columns. Each entry mirrors createAllTables: the boolean is
        // true exactly for the NOT NULL columns, and the fourth argument is 1 only for id, the
        // primary key.
        final HashMap<String, w1.e_2.a_2> _columnsHeads = new HashMap<String, w1.e_2.a_2>(14);
        _columnsHeads.put("serverId", new w1.e_2.a_2("serverId", "TEXT", true, 0, null, 1));
        _columnsHeads.put("facePointMap", new w1.e_2.a_2("facePointMap", "TEXT", true, 0, null, 1));
        _columnsHeads.put("headPath", new w1.e_2.a_2("headPath", "TEXT", true, 0, null, 1));
        _columnsHeads.put("rawImagePath", new w1.e_2.a_2("rawImagePath", "TEXT", true, 0, null, 1));
        _columnsHeads.put("height", new w1.e_2.a_2("height", "INTEGER", true, 0, null, 1));
        _columnsHeads.put("width", new w1.e_2.a_2("width", "INTEGER", true, 0, null, 1));
        _columnsHeads.put("id", new w1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsHeads.put("creationTimestamp", new w1.e_2.a_2("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsHeads.put("relation", new w1.e_2.a_2("relation", "TEXT", false, 0, null, 1));
        _columnsHeads.put("gender", new w1.e_2.a_2("gender", "TEXT", true, 0, null, 1));
        _columnsHeads.put("ageGroup", new w1.e_2.a_2("ageGroup", "TEXT", false, 0, null, 1));
        _columnsHeads.put("headSource", new w1.e_2.a_2("headSource", "INTEGER", true, 0, null, 1));
        _columnsHeads.put("bobbleType", new w1.e_2.a_2("bobbleType", "TEXT", false, 0, null, 1));
        _columnsHeads.put("faceTone", new w1.e_2.a_2("faceTone", "TEXT", false, 0, null, 1));
        final HashSet<w1.e_2.c_2> _foreignKeysHeads = new HashSet<w1.e_2.c_2>(0);
        final HashSet<w1.e_2.e_3> _indicesHeads = new HashSet<w1.e_2.e_3>(0);
        final w1.e_2 _infoHeads = new w1.e_2("Heads", _columnsHeads, _foreignKeysHeads, _indicesHeads);
        final w1.e_2 _existingHeads = w1.e_2.a(_db, "Heads");
        // Any difference from the table on disk, in columns, foreign keys or indices, yields a
        // failed result whose text shows both the expected and found descriptions.
        if (!_infoHeads.equals(_existingHeads)) {
          return new y_2.c_2(false, "Heads(com.zenrania.headcreation.model.HeadModel).\n"
                  + " Expected:\n" + _infoHeads + "\n"
                  + " Found:\n" + _existingHeads);
        }
        return new y_2.c_2(true, null);
      }
    }, "aa2a1f07fda06985adf21d900abf299b", "d0b6059ce8658c5eec7df685a75dc4e4");
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(configuration.a).d(configuration.b).c(_openCallback).b();
    final j_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected q createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the Heads table is tracked; there are no shadow tables or views.
    return new q(this, _shadowTablesMap, _viewTables, "Heads");
  }

  @Override
  public void clearAllTables() {
    // Must be called off the main thread.
    super.assertNotMainThread();
    final i_2 _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.x("DELETE FROM `Heads`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction, even if the delete threw, because SQLite does not allow VACUUM
      // inside a transaction.
      _db.Z0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.h1()) {
        _db.x("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HeadDao.class, HeadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HeadDao headDao() {
    // Double-checked locking on the volatile field yields a single HeadDao_Impl per database
    // instance, even under concurrent first calls.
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

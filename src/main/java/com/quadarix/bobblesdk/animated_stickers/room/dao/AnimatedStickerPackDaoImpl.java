/*
 * Stores, reads and updates sticker pack rows in one SQLite table through Room, and maps each row
 * to and from an AnimatedStickerPackModel with 14 columns. Writes go through two insertion
 * adapters that share the same binding code: one replaces rows on conflict and the other keeps the
 * existing row. A deletion adapter and three reusable UPDATE statements are also used, all built
 * once in the constructor around the same RoomDatabase. Some methods run at once on the caller's
 * thread. The others take a Kotlin Continuation and hand their work to CoroutinesRoom.execute.
 * Each method wraps its writes in a transaction, and every cursor and pooled statement is released
 * in a finally block.
 */
package com.quadarix.bobblesdk.animated_stickers.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnimatedStickerPackDaoImpl implements AnimatedStickerPackDao {
  // Database shared by every adapter, statement and query below; all transactions begin and end on
  // it.
  private final RoomDatabase __db;

  // Insert adapter with REPLACE conflict handling, used by insertPack and insertAll; a row that
  // clashes on a unique key is deleted and rewritten with the new values.
  private final EntityInsertionAdapter<AnimatedStickerPackModel> __insertionAdapterOfAnimatedStickerPackModel;

  // Insert adapter with IGNORE conflict handling, used by insertPackIgnoringConflict and
  // insertAllSuspend; a clashing row is left as it was and the new pack is dropped without an
  // error.
  private final EntityInsertionAdapter<AnimatedStickerPackModel> __insertionAdapterOfAnimatedStickerPackModel_1;

  // Delete adapter that matches rows on the ids column only, so the other fields of the model
  // passed in play no part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<AnimatedStickerPackModel> __deletionAdapterOfAnimatedStickerPackModel;

  // Reusable UPDATE statement; callers must acquire it, bind it and release it in a finally block,
  // or the shared instance stays checked out.
  private final SharedSQLiteStatement __preparedStmtOfMarkDeletedByUser;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVisited;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimeStampVisited;

  @SuppressWarnings({"unchecked", "deprecation"})
  public AnimatedStickerPackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Both insert adapters bind the same 14 values in the same order; a column added to one must
    // be added to the other, and to both read paths, at the same index.
    this.__insertionAdapterOfAnimatedStickerPackModel = new EntityInsertionAdapter<AnimatedStickerPackModel>(__db) {
      @Override
      protected String createQuery() {
        // Placeholder positions 1 to 14 follow this column list; each bind call below uses the
        // index of its column here.
        return "INSERT OR REPLACE INTO `AnimatedStickerPackModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`requireUserHead`,`allowUserDelete`,`isDeletedByUser`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AnimatedStickerPackModel value) {
        // ids is a nullable Integer, so a missing id is bound as SQL NULL instead of being
        // unboxed, which would throw.
        if (value.getIds() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIds());
        }
        if (value.getIconUri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIconUri());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getBannerUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBannerUrl());
        }
        // Boolean fields are stored as 1 or 0. The read paths map any nonzero value back to true,
        // so a value of 1 round-trips as true.
        final int _tmp = value.isAutoDownloaded() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1 = value.isVisited() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // Both timestamps are bound as raw longs with no unit conversion; whatever unit the model
        // uses is what gets stored.
        stmt.bindLong(8, value.getTimeStampVisited());
        stmt.bindLong(9, value.getTimestamp());
        final int _tmp_2 = value.isHeadSupported() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3 = value.isRequireUserHead() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4 = value.isAllowUserDelete() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        final int _tmp_5 = value.isDeletedByUser() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        // sku is optional and is stored as NULL when absent, just like the other string columns
        // above.
        if (value.getSku() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSku());
        }
      }
    };
    // Same binding as the REPLACE adapter. Only the conflict clause in createQuery differs, so
    // both must be kept in step when the schema changes.
    this.__insertionAdapterOfAnimatedStickerPackModel_1 = new EntityInsertionAdapter<AnimatedStickerPackModel>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `AnimatedStickerPackModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`requireUserHead`,`allowUserDelete`,`isDeletedByUser`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AnimatedStickerPackModel value) {
        if (value.getIds() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIds());
        }
        if (value.getIconUri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIconUri());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getBannerUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBannerUrl());
        }
        final int _tmp = value.isAutoDownloaded() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1 = value.isVisited() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getTimeStampVisited());
        stmt.bindLong(9, value.getTimestamp());
        final int _tmp_2 = value.isHeadSupported() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3 = value.isRequireUserHead() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4 = value.isAllowUserDelete() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        final int _tmp_5 = value.isDeletedByUser() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        if (value.getSku() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSku());
        }
      }
    };
    this.__deletionAdapterOfAnimatedStickerPackModel = new EntityDeletionOrUpdateAdapter<AnimatedStickerPackModel>(__db) {
      @Override
      protected String createQuery() {
        // With a null ids, bind puts NULL here, and in SQL `ids = NULL` is never true, so such a
        // model deletes no row.
        return "DELETE FROM `AnimatedStickerPackModel` WHERE `ids` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AnimatedStickerPackModel value) {
        if (value.getIds() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIds());
        }
      }
    };
    // Marks a pack as hidden without removing its row; getNotDeletedPacks then filters it out by
    // isDeletedByUser = 0.
    this.__preparedStmtOfMarkDeletedByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE AnimatedStickerPackModel SET isDeletedByUser = 1 WHERE ids = ?";
        return _query;
      }
    };
    // Placeholder 1 is the new flag and placeholder 2 is the id; updateVisited binds them in that
    // order.
    this.__preparedStmtOfUpdateVisited = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE AnimatedStickerPackModel SET isVisited = ? WHERE ids = ?";
        return _query;
      }
    };
    // Placeholder 1 is the new time and placeholder 2 is the id; updateTimeStampVisited binds them
    // in that order.
    this.__preparedStmtOfUpdateTimeStampVisited = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE AnimatedStickerPackModel SET timeStampVisited = ? WHERE ids = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPack(final AnimatedStickerPackModel pack) {
    // Room check that this blocking call is not made from inside a suspending transaction, where
    // it could block that transaction's thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    try {
      __insertionAdapterOfAnimatedStickerPackModel.insert(pack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPackIgnoringConflict(final AnimatedStickerPackModel pack) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the IGNORE adapter, so calling this with an id already present leaves the stored pack
      // unchanged.
      __insertionAdapterOfAnimatedStickerPackModel_1.insert(pack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object getAutoDownloadedPacks(final Continuation $completion) {
    final String _sql = "SELECT * from AnimatedStickerPackModel where isAutoDownloaded = 1 ORDER BY timestamp";
    // Pooled query with zero bind arguments; it is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom, so cancelling the calling coroutine can abort the
    // running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the Callable is not wrapped in a transaction, because it only reads.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AnimatedStickerPackModel>>() {
      @Override
      public List<AnimatedStickerPackModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop, so the order of columns in
          // SELECT * does not matter; a renamed or missing column throws here.
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
          final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
          final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
          final int _cursorIndexOfTimeStampVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
          final int _cursorIndexOfRequireUserHead = CursorUtil.getColumnIndexOrThrow(_cursor, "requireUserHead");
          final int _cursorIndexOfAllowUserDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "allowUserDelete");
          final int _cursorIndexOfIsDeletedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedByUser");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          // The list is sized from the cursor's row count to avoid regrowing; an empty table
          // yields an empty list, not null.
          final List<AnimatedStickerPackModel> _result = new ArrayList<AnimatedStickerPackModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AnimatedStickerPackModel _item;
            final Integer _tmpIds;
            // ids is read as a nullable Integer so that a NULL column stays null instead of
            // becoming 0.
            if (_cursor.isNull(_cursorIndexOfIds)) {
              _tmpIds = null;
            } else {
              _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            }
            final String _tmpIconUri;
            if (_cursor.isNull(_cursorIndexOfIconUri)) {
              _tmpIconUri = null;
            } else {
              _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpBannerUrl;
            if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
              _tmpBannerUrl = null;
            } else {
              _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
            }
            final boolean _tmpIsAutoDownloaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
            _tmpIsAutoDownloaded = _tmp != 0;
            final boolean _tmpIsVisited;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
            _tmpIsVisited = _tmp_1 != 0;
            final long _tmpTimeStampVisited;
            _tmpTimeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpIsHeadSupported;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
            _tmpIsHeadSupported = _tmp_2 != 0;
            final boolean _tmpRequireUserHead;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRequireUserHead);
            _tmpRequireUserHead = _tmp_3 != 0;
            final boolean _tmpAllowUserDelete;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAllowUserDelete);
            _tmpAllowUserDelete = _tmp_4 != 0;
            final boolean _tmpIsDeletedByUser;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeletedByUser);
            _tmpIsDeletedByUser = _tmp_5 != 0;
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            // Constructor arguments follow the same 14-field order as the insert binding; any
            // reordering must be made in both places.
            _item = new AnimatedStickerPackModel(_tmpIds,_tmpIconUri,_tmpName,_tmpDescription,_tmpBannerUrl,_tmpIsAutoDownloaded,_tmpIsVisited,_tmpTimeStampVisited,_tmpTimestamp,_tmpIsHeadSupported,_tmpRequireUserHead,_tmpAllowUserDelete,_tmpIsDeletedByUser,_tmpSku);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public void insertAll(final List<AnimatedStickerPackModel> packs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction with REPLACE. If any row throws, every row
      // from this call is rolled back; a list with duplicate ids keeps the last one.
      __insertionAdapterOfAnimatedStickerPackModel.insert(packs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean existsById(final int id) {
    // EXISTS always yields one row holding 1 or 0, which is read below as a boolean.
    final String _sql = "SELECT EXISTS(SELECT * FROM AnimatedStickerPackModel WHERE ids = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs at once on the caller's thread with no cancellation signal, unlike the suspending
    // queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // moveToFirst returning false is treated as "not found". Otherwise an id of 7 stored in the
      // table gives 1, which becomes true.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteMultiple(final List<AnimatedStickerPackModel> packs) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfAnimatedStickerPackModel.handleMultiple(packs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public Object markDeletedByUser(final int id, final Continuation $completion) {
    // true makes CoroutinesRoom run the Callable inside a transaction; there is no cancellation
    // signal, so the write is not aborted part-way.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Shared statement checked out here; the outer finally returns it even if
        // executeUpdateDelete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDeletedByUser.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // Result is the number of rows changed: 0 when no row has this id, which the caller
            // can use to tell that nothing was marked.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkDeletedByUser.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getNotDeletedPacks(
      final Continuation $completion) {
    // Auto-downloaded packs come first, because DESC on 1/0 puts 1 ahead. Within each group the
    // oldest timestamp comes first. Packs the user deleted are excluded.
    final String _sql = "SELECT * FROM AnimatedStickerPackModel WHERE isDeletedByUser = 0 ORDER BY isAutoDownloaded DESC, timestamp ASC";
    // The row mapping below matches getAutoDownloadedPacks column for column; both must change
    // together.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AnimatedStickerPackModel>>() {
      @Override
      public List<AnimatedStickerPackModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
          final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
          final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
          final int _cursorIndexOfTimeStampVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
          final int _cursorIndexOfRequireUserHead = CursorUtil.getColumnIndexOrThrow(_cursor, "requireUserHead");
          final int _cursorIndexOfAllowUserDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "allowUserDelete");
          final int _cursorIndexOfIsDeletedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedByUser");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final List<AnimatedStickerPackModel> _result = new ArrayList<AnimatedStickerPackModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AnimatedStickerPackModel _item;
            final Integer _tmpIds;
            if (_cursor.isNull(_cursorIndexOfIds)) {
              _tmpIds = null;
            } else {
              _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            }
            final String _tmpIconUri;
            if (_cursor.isNull(_cursorIndexOfIconUri)) {
              _tmpIconUri = null;
            } else {
              _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpBannerUrl;
            if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
              _tmpBannerUrl = null;
            } else {
              _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
            }
            final boolean _tmpIsAutoDownloaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
            _tmpIsAutoDownloaded = _tmp != 0;
            final boolean _tmpIsVisited;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
            _tmpIsVisited = _tmp_1 != 0;
            final long _tmpTimeStampVisited;
            _tmpTimeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpIsHeadSupported;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
            _tmpIsHeadSupported = _tmp_2 != 0;
            final boolean _tmpRequireUserHead;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRequireUserHead);
            _tmpRequireUserHead = _tmp_3 != 0;
            final boolean _tmpAllowUserDelete;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAllowUserDelete);
            _tmpAllowUserDelete = _tmp_4 != 0;
            final boolean _tmpIsDeletedByUser;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeletedByUser);
            _tmpIsDeletedByUser = _tmp_5 != 0;
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            _item = new AnimatedStickerPackModel(_tmpIds,_tmpIconUri,_tmpName,_tmpDescription,_tmpBannerUrl,_tmpIsAutoDownloaded,_tmpIsVisited,_tmpTimeStampVisited,_tmpTimestamp,_tmpIsHeadSupported,_tmpRequireUserHead,_tmpAllowUserDelete,_tmpIsDeletedByUser,_tmpSku);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public void updateTimeStampVisited(final int id, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    // The pooled statement is acquired before the try block, so the finally that releases it only
    // runs once acquire has succeeded.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeStampVisited.acquire();
    int _argIndex = 1;
    // timestamp fills placeholder 1 (the SET value) and id fills placeholder 2 (the WHERE value);
    // swapping them would write the id into timeStampVisited.
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // The count of updated rows is discarded; an unknown id updates nothing and raises no
        // error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateTimeStampVisited.release(_stmt);
    }
  }

  @Override
  public Object countUnvisited(final Continuation $completion) {
    // Counts rows whose isVisited is 0, that is packs never marked visited through updateVisited
    // or an insert.
    final String _sql = "SELECT COUNT(*) FROM AnimatedStickerPackModel WHERE isVisited = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The count is delivered as a nullable Integer; it is null only if the cursor has no
          // first row or the column is NULL.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object countVisitedBefore(final int id, final long timestamp,
      final Continuation $completion) {
    // Counts rows with this id whose stored timeStampVisited is strictly earlier than the given
    // time. For example, a stored 100 checked against 150 gives 1, while a check against 100 gives
    // 0.
    final String _sql = "SELECT COUNT(*) FROM AnimatedStickerPackModel WHERE ids = ? AND timeStampVisited < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // id fills placeholder 1 and timestamp fills placeholder 2, following their order in the WHERE
    // clause.
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateVisited(final int id, final boolean isVisited,
      final Continuation $completion) {
    // Runs in a transaction through CoroutinesRoom; Unit.INSTANCE is returned because the
    // suspending caller expects no value.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisited.acquire();
        int _argIndex = 1;
        // The boolean is stored as 1 or 0, the same encoding the insert adapters use.
        final int _tmp = isVisited ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateVisited.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAllSuspend(final List<AnimatedStickerPackModel> packs,
      final Continuation<? super Unit> $completion) {
    // Suspending batch insert that, unlike insertAll, uses the IGNORE adapter: packs whose ids
    // already exist keep their stored data, including their visited and deleted flags.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction covers the whole list, so either every non-conflicting row is written
        // or, if one throws, none are.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAnimatedStickerPackModel_1.insert(packs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the shared immutable empty list from Collections; adding to it throws
  // UnsupportedOperationException.
  public static List<Class<?>> emptyPackList() {
    return Collections.emptyList();
  }
}

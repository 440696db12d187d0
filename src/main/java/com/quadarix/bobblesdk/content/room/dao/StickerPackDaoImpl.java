package com.quadarix.bobblesdk.content.room.dao;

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

import com.quadarix.bobblesdk.content.model.db.StickerPackModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO of the StickerPackDownloadModel table, in the form Room generates.
 */
public final class StickerPackDaoImpl implements StickerPackDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<StickerPackModel> __insertionAdapterOfStickerPackModel;
  private final EntityInsertionAdapter<StickerPackModel> __insertionAdapterOfStickerPackModel_1;
  private final EntityDeletionOrUpdateAdapter<StickerPackModel> __deletionAdapterOfStickerPackModel;
  private final SharedSQLiteStatement __preparedStmtOfSetVisited;
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastVisited;
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public StickerPackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerPackModel = new EntityInsertionAdapter<StickerPackModel>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `StickerPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`requireUserHead`,`allowUserDelete`,`isDeletedByUser`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StickerPackModel value) {
        bindPack(stmt, value);
      }
    };
    this.__insertionAdapterOfStickerPackModel_1 = new EntityInsertionAdapter<StickerPackModel>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `StickerPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`requireUserHead`,`allowUserDelete`,`isDeletedByUser`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StickerPackModel value) {
        bindPack(stmt, value);
      }
    };
    this.__deletionAdapterOfStickerPackModel = new EntityDeletionOrUpdateAdapter<StickerPackModel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `StickerPackDownloadModel` WHERE `ids` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StickerPackModel value) {
        bindNullableLong(stmt, 1, value.getIds());
      }
    };
    this.__preparedStmtOfSetVisited = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE StickerPackDownloadModel SET isVisited = ? WHERE ids = ?";
      }
    };
    this.__preparedStmtOfUpdateLastVisited = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE StickerPackDownloadModel SET timeStampVisited = ? WHERE ids = ?";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM StickerPackDownloadModel WHERE ids = ?";
      }
    };
  }

  private static void bindNullableLong(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  private static void bindNullableString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Slots follow the column list of the insert queries.
  private static void bindPack(SupportSQLiteStatement stmt, StickerPackModel value) {
    bindNullableLong(stmt, 1, value.getIds());
    bindNullableString(stmt, 2, value.getIconUri());
    bindNullableString(stmt, 3, value.getName());
    bindNullableString(stmt, 4, value.getDescription());
    bindNullableString(stmt, 5, value.getBannerUrl());
    stmt.bindLong(6, value.isAutoDownloaded() ? 1 : 0);
    stmt.bindLong(7, value.isVisited() ? 1 : 0);
    stmt.bindLong(8, value.getTimeStampVisited());
    stmt.bindLong(9, value.getTimestamp());
    stmt.bindLong(10, value.isHeadSupported() ? 1 : 0);
    stmt.bindLong(11, value.isRequireUserHead() ? 1 : 0);
    stmt.bindLong(12, value.isAllowUserDelete() ? 1 : 0);
    stmt.bindLong(13, value.isDeletedByUser() ? 1 : 0);
    bindNullableString(stmt, 14, value.getSku());
  }

  @Override
  public Object getAll(final Continuation<? super List<StickerPackModel>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StickerPackDownloadModel ORDER BY timestamp", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StickerPackModel>>() {
      @Override
      public List<StickerPackModel> call() throws Exception {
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
          final List<StickerPackModel> _result = new ArrayList<StickerPackModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new StickerPackModel(
                _cursor.isNull(_cursorIndexOfIds) ? null : _cursor.getInt(_cursorIndexOfIds),
                _cursor.isNull(_cursorIndexOfIconUri) ? null : _cursor.getString(_cursorIndexOfIconUri),
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
                _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
                _cursor.isNull(_cursorIndexOfBannerUrl) ? null : _cursor.getString(_cursorIndexOfBannerUrl),
                _cursor.getInt(_cursorIndexOfIsAutoDownloaded) != 0,
                _cursor.getInt(_cursorIndexOfIsVisited) != 0,
                _cursor.getLong(_cursorIndexOfTimeStampVisited),
                _cursor.getLong(_cursorIndexOfTimestamp),
                _cursor.getInt(_cursorIndexOfIsHeadSupported) != 0,
                _cursor.getInt(_cursorIndexOfRequireUserHead) != 0,
                _cursor.getInt(_cursorIndexOfAllowUserDelete) != 0,
                _cursor.getInt(_cursorIndexOfIsDeletedByUser) != 0,
                _cursor.isNull(_cursorIndexOfSku) ? null : _cursor.getString(_cursorIndexOfSku)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // A single-int query: COUNT(*) or EXISTS(...), read from the first column of the first row.
  private Integer queryInt(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getUnexploredCount(final Continuation<? super Integer> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM StickerPackDownloadModel WHERE isVisited = 0", 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
      @Override
      public Integer call() {
        return queryInt(_statement);
      }
    }, $completion);
  }

  @Override
  public Object getUpdatedCount(final int id, final long lastUpdatedTime, final Continuation<? super Integer> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM StickerPackDownloadModel WHERE ids = ? AND timeStampVisited < ?", 2);
    _statement.bindLong(1, id);
    _statement.bindLong(2, lastUpdatedTime);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
      @Override
      public Integer call() {
        return queryInt(_statement);
      }
    }, $completion);
  }

  // Runs a shared UPDATE/DELETE statement with (value, id) or (id) bound, in a transaction.
  private Object executeShared(final SharedSQLiteStatement shared, final Long value, final int id, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = shared.acquire();
        int _argIndex = 1;
        if (value != null) {
          _stmt.bindLong(_argIndex++, value);
        }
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
          shared.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object setVisited(final int id, final boolean visited, final Continuation<? super Unit> $completion) {
    return executeShared(__preparedStmtOfSetVisited, visited ? 1L : 0L, id, $completion);
  }

  @Override
  public Object updateLastVisited(final int id, final long time, final Continuation<? super Unit> $completion) {
    return executeShared(__preparedStmtOfUpdateLastVisited, time, id, $completion);
  }

  @Override
  public Object delete(final int id, final Continuation<? super Unit> $completion) {
    return executeShared(__preparedStmtOfDelete, null, id, $completion);
  }

  @Override
  public void delete(final List<StickerPackModel> packs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStickerPackModel.handleMultiple(packs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean isPackDownloaded(final int id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM StickerPackDownloadModel WHERE ids = ?)", 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    return queryInt(_statement) != 0;
  }

  private void insertIn(EntityInsertionAdapter<StickerPackModel> adapter, Iterable<StickerPackModel> packs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(packs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final StickerPackModel pack) {
    insertIn(__insertionAdapterOfStickerPackModel, Collections.singletonList(pack));
  }

  @Override
  public void insertOrUpdate(final StickerPackModel pack) {
    insertIn(__insertionAdapterOfStickerPackModel, Collections.singletonList(pack));
  }

  @Override
  public void insertOrUpdate(final List<StickerPackModel> packs) {
    insertIn(__insertionAdapterOfStickerPackModel, packs);
  }

  @Override
  public void insertStickerPacks(final List<StickerPackModel> packs) {
    insertIn(__insertionAdapterOfStickerPackModel_1, packs);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

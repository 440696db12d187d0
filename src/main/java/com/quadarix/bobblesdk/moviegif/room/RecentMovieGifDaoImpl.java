package com.quadarix.bobblesdk.moviegif.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.core.room.GeneralConverters;
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentData;
import com.quadarix.bobblesdk.moviegif.data.dto.RecentMovieGifModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Maps RecentMovieGifModel to its table; shareTexts are stored as the JSON list of their texts.
 */
public final class RecentMovieGifDaoImpl implements RecentMovieGifDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentMovieGifModel> __insertionAdapterOfRecentMovieGifModel;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimestamp;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldMovieGifs;

  private final GeneralConverters generalConverters = new GeneralConverters();

  public RecentMovieGifDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentMovieGifModel = new EntityInsertionAdapter<RecentMovieGifModel>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RecentMovieGifModel` (`gifId`,`categoryId`,`gifUrl`,`aspectRatio`,`webpUrl`,`webpSize`,`timestamp`,`shareTexts`,`enableShareTextInKeyboard`,`enableWatermark`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RecentMovieGifModel entity) {
        statement.bindString(1, entity.getGifId());
        statement.bindLong(2, entity.getCategoryId());
        if (entity.getGifUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGifUrl());
        }
        statement.bindString(4, entity.getAspectRatio());
        if (entity.getWebpUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getWebpUrl());
        }
        statement.bindLong(6, entity.getWebpSize());
        statement.bindLong(7, entity.getTimestamp());
        if (entity.getShareTexts() == null) {
          statement.bindNull(8);
        } else {
          List<String> texts = new ArrayList<String>();
          for (MovieGifContentData.ShareTexts shareText : entity.getShareTexts()) {
            texts.add(shareText.getText());
          }
          statement.bindString(8, generalConverters.listOfStringToString(texts));
        }
        statement.bindLong(9, entity.getEnableShareTextInKeyboard() ? 1L : 0L);
        statement.bindLong(10, entity.getEnableWatermark() ? 1L : 0L);
      }
    };
    this.__preparedStmtOfUpdateTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE RecentMovieGifModel SET timestamp = ? WHERE gifId = ?";
      }
    };
    this.__preparedStmtOfDeleteOldMovieGifs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return DatabaseCallbacks.DELETE_OLD;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final RecentMovieGifModel recentMovieGif, Continuation $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecentMovieGifModel.insert(recentMovieGif);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertRecentMovieGif(final RecentMovieGifModel recentMovieGif, Continuation $completion) {
    return insert(recentMovieGif, $completion);
  }

  @Override
  public Object updateTimestamp(final String gifId, final long timestamp, Continuation $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimestamp.acquire();
        _stmt.bindLong(1, timestamp);
        _stmt.bindString(2, gifId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateTimestamp.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteOldMovieGifs(Continuation $completion) {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldMovieGifs.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOldMovieGifs.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object count(Continuation $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM RecentMovieGifModel", 0);
    return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
      @Override
      public Integer call() {
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getRecentMovieGifs(Continuation $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentMovieGifModel ORDER BY timestamp DESC LIMIT " + DatabaseCallbacks.MAX_RECENTS, 0);
    return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<RecentMovieGifModel>>() {
      @Override
      public List<RecentMovieGifModel> call() {
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          int _gifId = CursorUtil.getColumnIndexOrThrow(_cursor, "gifId");
          int _categoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          int _gifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
          int _aspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatio");
          int _webpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webpUrl");
          int _webpSize = CursorUtil.getColumnIndexOrThrow(_cursor, "webpSize");
          int _timestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          int _shareTexts = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTexts");
          int _enableShareText = CursorUtil.getColumnIndexOrThrow(_cursor, "enableShareTextInKeyboard");
          int _enableWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "enableWatermark");
          List<RecentMovieGifModel> _result = new ArrayList<RecentMovieGifModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            List<MovieGifContentData.ShareTexts> shareTexts = null;
            if (!_cursor.isNull(_shareTexts)) {
              shareTexts = new ArrayList<MovieGifContentData.ShareTexts>();
              for (String text : generalConverters.stringToListOfString(_cursor.getString(_shareTexts))) {
                shareTexts.add(new MovieGifContentData.ShareTexts(text));
              }
            }
            _result.add(new RecentMovieGifModel(_cursor.getString(_gifId), _cursor.getInt(_categoryId),
                _cursor.isNull(_gifUrl) ? null : _cursor.getString(_gifUrl), _cursor.getString(_aspectRatio),
                _cursor.isNull(_webpUrl) ? null : _cursor.getString(_webpUrl), _cursor.getInt(_webpSize),
                _cursor.getLong(_timestamp), shareTexts, _cursor.getInt(_enableShareText) != 0,
                _cursor.getInt(_enableWatermark) != 0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}

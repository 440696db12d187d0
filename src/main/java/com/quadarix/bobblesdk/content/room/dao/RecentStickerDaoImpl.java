package com.quadarix.bobblesdk.content.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.content.model.db.ContentEventParams;
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel;
import com.quadarix.bobblesdk.content.room.ContentTypeConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO of the RecentStickersModel table, in the form Room generates; the embedded
 * ContentEventParams sits in the head* / translation / otfText columns.
 */
public final class RecentStickerDaoImpl implements RecentStickerDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<RecentStickersModel> __insertionAdapterOfRecentStickersModel;
  private final EntityDeletionOrUpdateAdapter<RecentStickersModel> __deletionAdapterOfRecentStickersModel;
  private final ContentTypeConverters __contentTypeConverters = new ContentTypeConverters();

  public RecentStickerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentStickersModel = new EntityInsertionAdapter<RecentStickersModel>(__db) {
      @Override
      protected String createQuery() {
        // localId 0 is written as NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `RecentStickersModel` (`stickerId`,`localPath`,`stickerCacheKey`,`shareTexts`,`enableShareTextInKeyboard`,`localId`,`timestamp`,`impressionTrackers`,`shareTrackers`,`headId`,`headSource`,`headRelation`,`headGender`,`headType`,`headAgeRange`,`mascotId`,`isTranslated`,`translationLocale`,`otfText`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecentStickersModel value) {
        stmt.bindLong(1, value.getStickerId());
        stmt.bindString(2, value.getLocalPath());
        bindString(stmt, 3, value.getStickerCacheKey());
        bindString(stmt, 4, __contentTypeConverters.stringsToJson(value.getShareTexts()));
        stmt.bindLong(5, value.getEnableShareTextInKeyboard() ? 1 : 0);
        stmt.bindLong(6, value.getLocalId());
        stmt.bindLong(7, value.getTimestamp());
        bindString(stmt, 8, __contentTypeConverters.trackersToJson(value.getImpressionTrackers()));
        bindString(stmt, 9, __contentTypeConverters.trackersToJson(value.getShareTrackers()));
        final ContentEventParams params = value.getContentEventParams();
        bindString(stmt, 10, params.getHeadId());
        bindString(stmt, 11, params.getHeadSource());
        bindString(stmt, 12, params.getHeadRelation());
        bindString(stmt, 13, params.getHeadGender());
        bindLong(stmt, 14, params.getHeadType());
        bindString(stmt, 15, params.getHeadAgeRange());
        bindLong(stmt, 16, params.getMascotId());
        stmt.bindLong(17, params.isTranslated() ? 1 : 0);
        bindString(stmt, 18, params.getTranslationLocale());
        bindString(stmt, 19, params.getOtfText());
      }
    };
    this.__deletionAdapterOfRecentStickersModel = new EntityDeletionOrUpdateAdapter<RecentStickersModel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `RecentStickersModel` WHERE `localId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecentStickersModel value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindLong(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  private static String getString(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  private static Integer getInt(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getInt(index);
  }

  @Override
  public Object insert(final RecentStickersModel model, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecentStickersModel.insert(model);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final RecentStickersModel model, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __deletionAdapterOfRecentStickersModel.handle(model);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<RecentStickersModel>> getRecentStickers() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentStickersModel ORDER BY timestamp DESC", 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"RecentStickersModel"}, new Callable<List<RecentStickersModel>>() {
      @Override
      public List<RecentStickersModel> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfStickerCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerCacheKey");
          final int _cursorIndexOfShareTexts = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTexts");
          final int _cursorIndexOfEnableShareTextInKeyboard = CursorUtil.getColumnIndexOrThrow(_cursor, "enableShareTextInKeyboard");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
          final int _cursorIndexOfShareTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTrackers");
          final int _cursorIndexOfHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "headId");
          final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
          final int _cursorIndexOfHeadRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "headRelation");
          final int _cursorIndexOfHeadGender = CursorUtil.getColumnIndexOrThrow(_cursor, "headGender");
          final int _cursorIndexOfHeadType = CursorUtil.getColumnIndexOrThrow(_cursor, "headType");
          final int _cursorIndexOfHeadAgeRange = CursorUtil.getColumnIndexOrThrow(_cursor, "headAgeRange");
          final int _cursorIndexOfMascotId = CursorUtil.getColumnIndexOrThrow(_cursor, "mascotId");
          final int _cursorIndexOfIsTranslated = CursorUtil.getColumnIndexOrThrow(_cursor, "isTranslated");
          final int _cursorIndexOfTranslationLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "translationLocale");
          final int _cursorIndexOfOtfText = CursorUtil.getColumnIndexOrThrow(_cursor, "otfText");
          final List<RecentStickersModel> _result = new ArrayList<RecentStickersModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContentEventParams _tmpParams = new ContentEventParams(
                getString(_cursor, _cursorIndexOfHeadId), getString(_cursor, _cursorIndexOfHeadSource),
                getString(_cursor, _cursorIndexOfHeadRelation), getString(_cursor, _cursorIndexOfHeadGender),
                getInt(_cursor, _cursorIndexOfHeadType), getString(_cursor, _cursorIndexOfHeadAgeRange),
                getInt(_cursor, _cursorIndexOfMascotId), _cursor.getInt(_cursorIndexOfIsTranslated) != 0,
                getString(_cursor, _cursorIndexOfTranslationLocale), getString(_cursor, _cursorIndexOfOtfText), null);
            final RecentStickersModel _item = new RecentStickersModel(
                _cursor.getInt(_cursorIndexOfStickerId), _cursor.getString(_cursorIndexOfLocalPath), _tmpParams,
                getString(_cursor, _cursorIndexOfStickerCacheKey),
                __contentTypeConverters.jsonToStrings(getString(_cursor, _cursorIndexOfShareTexts)),
                _cursor.getInt(_cursorIndexOfEnableShareTextInKeyboard) != 0,
                __contentTypeConverters.jsonToTrackers(getString(_cursor, _cursorIndexOfImpressionTrackers)),
                __contentTypeConverters.jsonToTrackers(getString(_cursor, _cursorIndexOfShareTrackers)));
            _item.setLocalId(_cursor.getInt(_cursorIndexOfLocalId));
            _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is released only when the flow's callable goes.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object count(final Continuation<? super Integer> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM RecentStickersModel", 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

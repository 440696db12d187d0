package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.content.gifMovies.data.models.GifMovie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of GifSearchDao over ContentSearchedModel: gifText is the searched text,
 * comeFrom the panel type and timeStamp when it was searched. Reads give the newest first.
 */
public final class GifSearchDaoImpl implements GifSearchDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<GifMovie> __insertionAdapterOfGifMovie;

    private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredSearches;

    public GifSearchDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGifMovie = new EntityInsertionAdapter<GifMovie>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ContentSearchedModel` (`id`,`gifText`,`comeFrom`,`timeStamp`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GifMovie value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }
                statement.bindLong(4, value.timestamp);
            }
        };
        this.__preparedStmtOfDeleteExpiredSearches = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ContentSearchedModel WHERE ? - timeStamp > ?";
            }
        };
    }

    @Override
    public long insert(GifMovie search) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfGifMovie.insertAndReturnId(search);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<GifMovie> getRecentSearches(String type) {
        return queryByType(type);
    }

    @Override
    public List<GifMovie> getContentSearchByType(String type) {
        return queryByType(type);
    }

    private List<GifMovie> queryByType(String type) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ContentSearchedModel WHERE comeFrom = ? ORDER BY timeStamp DESC", 1);
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGifText = CursorUtil.getColumnIndexOrThrow(_cursor, "gifText");
            final int _cursorIndexOfComeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "comeFrom");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final List<GifMovie> _result = new ArrayList<GifMovie>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GifMovie _item = new GifMovie(_cursor.isNull(_cursorIndexOfGifText) ? null : _cursor.getString(_cursorIndexOfGifText),
                        _cursor.isNull(_cursorIndexOfComeFrom) ? null : _cursor.getString(_cursorIndexOfComeFrom));
                _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteExpiredSearches(long now, long expiryMillis) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredSearches.acquire();
        _stmt.bindLong(1, now);
        _stmt.bindLong(2, expiryMillis);
        try {
            __db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteExpiredSearches.release(_stmt);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

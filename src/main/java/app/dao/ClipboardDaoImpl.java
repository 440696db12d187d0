package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.clipboard.TimestampedEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of ClipboardDao over ClipboardModel: clipboard holds the text, temp the
 * entry's level, isMarked whether it is pinned. Lists come newest first.
 */
public final class ClipboardDaoImpl implements ClipboardDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<TimestampedEntry> __insertionAdapterOfTimestampedEntry;

    private final EntityDeletionOrUpdateAdapter<TimestampedEntry> __deletionAdapterOfTimestampedEntry;

    private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

    public ClipboardDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTimestampedEntry = new EntityInsertionAdapter<TimestampedEntry>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ClipboardModel` (`id`,`clipboard`,`temp`,`isMarked`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, TimestampedEntry value) {
                statement.bindLong(1, value.id);
                if (value.text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.text);
                }
                statement.bindLong(3, value.level);
                statement.bindLong(4, value.enabled ? 1 : 0);
                statement.bindLong(5, value.timestamp);
            }
        };
        this.__deletionAdapterOfTimestampedEntry = new EntityDeletionOrUpdateAdapter<TimestampedEntry>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `ClipboardModel` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, TimestampedEntry value) {
                statement.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ClipboardModel WHERE isMarked = ? AND ? - timestamp > ?";
            }
        };
    }

    @Override
    public long insert(TimestampedEntry entry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfTimestampedEntry.insertAndReturnId(entry);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteClip(TimestampedEntry entry) {
        return delete(Collections.singletonList(entry));
    }

    @Override
    public int delete(List<TimestampedEntry> entries) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _total = __deletionAdapterOfTimestampedEntry.handleMultiple(entries);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TimestampedEntry findByText(String text) {
        final List<TimestampedEntry> _result = query("SELECT * FROM ClipboardModel WHERE clipboard = ? LIMIT 1", Collections.singletonList(text), null);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public List<TimestampedEntry> getByTexts(List<String> texts) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ClipboardModel WHERE clipboard IN (");
        StringUtil.appendPlaceholders(_stringBuilder, texts.size());
        _stringBuilder.append(")");
        return query(_stringBuilder.toString(), texts, null);
    }

    @Override
    public List<TimestampedEntry> getPinnedClips(boolean isMarked) {
        return query("SELECT * FROM ClipboardModel WHERE isMarked = ? ORDER BY timestamp DESC", Collections.<String>emptyList(), isMarked);
    }

    @Override
    public List<TimestampedEntry> getUnpinnedClips(boolean isMarked) {
        return getPinnedClips(isMarked);
    }

    @Override
    public int updatePinned(List<String> texts, boolean isMarked, long timestamp) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE ClipboardModel SET isMarked = ?, timestamp = ? WHERE clipboard IN (");
        StringUtil.appendPlaceholders(_stringBuilder, texts.size());
        _stringBuilder.append(")");
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        _stmt.bindLong(1, isMarked ? 1 : 0);
        _stmt.bindLong(2, timestamp);
        int _argIndex = 3;
        for (String _item : texts) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteExpired(long now, long expiryMillis, boolean isMarked) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        _stmt.bindLong(1, isMarked ? 1 : 0);
        _stmt.bindLong(2, now);
        _stmt.bindLong(3, expiryMillis);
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
            __preparedStmtOfDeleteExpired.release(_stmt);
        }
    }

    /** Runs a select: the texts bind first, then the mark when it is given. */
    private List<TimestampedEntry> query(String _sql, List<String> texts, Boolean isMarked) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, texts.size() + (isMarked == null ? 0 : 1));
        int _argIndex = 1;
        for (String _item : texts) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        if (isMarked != null) {
            _statement.bindLong(_argIndex, isMarked ? 1 : 0);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfClipboard = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboard");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfIsMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isMarked");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final List<TimestampedEntry> _result = new ArrayList<TimestampedEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new TimestampedEntry(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfClipboard),
                        _cursor.getInt(_cursorIndexOfTemp), _cursor.getInt(_cursorIndexOfIsMarked) != 0, _cursor.getLong(_cursorIndexOfTimestamp)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

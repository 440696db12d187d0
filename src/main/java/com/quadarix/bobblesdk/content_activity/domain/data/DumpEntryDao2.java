/*
 * Data access for the DumpEntry table, which holds content events tagged REALTIME or BATCH, each
 * with an optional retry count and last retry time. Inserts and deletes go through prebuilt
 * adapters. Updates that take an id list build their SQL on each call, with one placeholder per
 * id. Reads map each cursor row back into a DumpEntry with its ContentEvent and RetryHistory. Each
 * overridden method first checks that it is not inside a suspending transaction, and each write
 * runs in its own transaction, so a failure rolls the whole statement back. Upload types are
 * stored as their enum names through the two private converters.
 */
package com.quadarix.bobblesdk.content_activity.domain.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.quadarix.bobblesdk.content_activity.domain.model.ContentEvent;
import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry;
import com.quadarix.bobblesdk.content_activity.domain.model.RetryHistory;
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DumpEntryDao2 implements DumpEntryDao {
    private final RoomDatabase database;
    /**
     * Binds all eight columns of a DumpEntry into an INSERT OR REPLACE, so a row that clashes on a
     * unique key is overwritten rather than rejected.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Deletes by localId alone; no other field of the entry is read.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * One compiled statement reused across calls to updateLastRetryTime; every acquire must be
     * paired with a release so the statement can be handed out again.
     */
    private final SharedSQLiteStatement deleteOldStatement;

    public DumpEntryDao2(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bindEntry(statement, (DumpEntry) entity);
            }
            
            // The parameter order must match the column list in createQuery. The entry's events
            // must be non-null because getEvents is dereferenced without a check, and a null
            // RetryHistory writes NULL to both retry columns.
            protected void bindEntry(SupportSQLiteStatement statement, DumpEntry entity) {
                statement.bindString(1, uploadTypeToString(entity.getUploadType()));
                statement.bindLong(2, (long) entity.getLocalId());
                RetryHistory retryHistory = entity.getRetryHistory();
                if (retryHistory != null) {
                    statement.bindLong(3, (long) retryHistory.getRetryCount());
                    statement.bindLong(4, retryHistory.getLastRetryTime());
                } else {
                    statement.bindNull(3);
                    statement.bindNull(4);
                }
                ContentEvent events = entity.getEvents();
                if (events.getEventName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, events.getEventName());
                }
                if (events.getEventMeta() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, events.getEventMeta());
                }
                statement.bindLong(7, events.getEventTimestamp());
                if (events.getEventId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, events.getEventId());
                }
            }

            @Override
            protected String createQuery() {
                // nullif turns a localId of 0 into NULL, so an entry whose id was never set is
                // written with NULL rather than 0 in that column.
                return "INSERT OR REPLACE INTO `DumpEntry` (`uploadType`,`localId`,`retryCount`,`lastRetryTime`,`eventName`,`eventMeta`,`eventTimestamp`,`eventId`) VALUES (?,nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bindEntry(statement, (DumpEntry) entity);
            }
            
            protected void bindEntry(SupportSQLiteStatement statement, DumpEntry entity) {
                statement.bindLong(1, (long) entity.getLocalId());
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `DumpEntry` WHERE `localId` = ?";
            }
        };

        this.deleteOldStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM DumpEntry WHERE COALESCE(retryCount, 0) >= ? OR eventTimestamp <= datetime('now', ?, 'day')";
            }
        };
    }

    /**
     * Writes the enum name. A null value makes the switch throw NullPointerException, and a
     * constant with no case here throws IllegalArgumentException.
     */
    private String uploadTypeToString(UploadType value) {
        switch (value) {
            case REALTIME:
                return "REALTIME";
            case BATCH:
                return "BATCH";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
        }
    }

    /**
     * The inverse of uploadTypeToString; any other stored text, such as a lowercase "batch",
     * throws rather than falling back to a default.
     */
    private UploadType uploadTypeFromString(String value) {
        switch (value) {
            case "REALTIME":
                return UploadType.REALTIME;
            case "BATCH":
                return UploadType.BATCH;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty because uploadType, the only enum column, is converted by the private methods
        // above.
        return Collections.emptyList();
    }

    @Override
    public void insertEntries(List<DumpEntry> entries) {
        database.assertNotSuspendingTransaction();
        // Wrapping the batch means either all entries are written or, if one fails, endTransaction
        // rolls them all back.
        database.beginTransaction();
        try {
            insertAdapter.insert(entries);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteEntries(List<DumpEntry> entries) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple runs the localId delete once per entry; an entry with no matching row
            // deletes nothing and raises no error.
            deleteAdapter.handleMultiple(entries);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    @Override
    public void updateUploadType(@NonNull List<Integer> ids, UploadType uploadType, UploadType newUploadType) {
        database.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("UPDATE DumpEntry SET uploadType = ");
        stringBuilder.append("?");
        stringBuilder.append(" WHERE uploadType = ");
        stringBuilder.append("?");
        stringBuilder.append(" AND localId in (");
        // SQLite cannot bind a list, so one placeholder is added per id: for ids [5, 9] the SQL
        // ends with "localId in (?,?)".
        int _inputSize = ids.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        String _sql = stringBuilder.toString();
        SupportSQLiteStatement _statement = database.compileStatement(_sql);

        // The new type fills parameter 1 in SET and the current type fills parameter 2 in WHERE,
        // so only rows that still hold uploadType change. Ids start at parameter 3, for example 5
        // at 3 and 9 at 4.
        _statement.bindString(1, this.uploadTypeToString(newUploadType));
        _statement.bindString(2, this.uploadTypeToString(uploadType));

        int _argIndex = 3;
        for (Integer _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }


        // The statement is compiled outside the transaction; only its execution is wrapped.
        database.beginTransaction();
        try {
            _statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int countEntries(UploadType uploadType, int maxRetryCount) {
        // A NULL retry count counts as 0: with maxRetryCount 3, rows with retryCount NULL, 2 and 3
        // give a count of 2.
        final String _sql = "SELECT COUNT(*) FROM DumpEntry WHERE uploadType = ? AND COALESCE(retryCount, 0) < ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, this.uploadTypeToString(uploadType));
        _statement.bindLong(2, maxRetryCount);

        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // COUNT(*) without GROUP BY yields one row; the 0 branch only covers an empty cursor.
            if (_cursor.moveToFirst()) {
                return _cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            // The cursor is closed first, then the pooled query object is released so it can be
            // reused.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateEntries(@NonNull List<Integer> ids) {
        database.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        // COALESCE makes the first increment set retryCount to 1 even when the column was NULL.
        stringBuilder.append("UPDATE DumpEntry SET retryCount = COALESCE(retryCount, 0) + 1 WHERE localId in (");
        int _inputSize = ids.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        String _sql = stringBuilder.toString();
        SupportSQLiteStatement _statement = database.compileStatement(_sql);

        // Binding starts at 1 because no other parameter comes before the IN list.
        int _argIndex = 1;
        for (Integer _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }

        database.beginTransaction();
        try {
            _statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateLastRetryTime(int maxRetryCount, long dayOffset) {
        database.assertNotSuspendingTransaction();
        // Runs the shared DELETE, not an UPDATE. It removes rows whose retryCount, with NULL read
        // as 0, has reached maxRetryCount, and rows whose eventTimestamp compares at or below the
        // datetime built from now and dayOffset.
        SupportSQLiteStatement statement = deleteOldStatement.acquire();
        statement.bindLong(1, maxRetryCount);
        statement.bindLong(2, dayOffset);

        // The outer finally returns the statement to the shared holder even if the transaction
        // throws.
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteOldStatement.release(statement);
        }


    }

    @Override
    public List<DumpEntry> getEntries(UploadType uploadType, int entryLoadCount) {
        // SQLite sorts NULL lowest, so under DESC the rows with a NULL lastRetryTime come after
        // every row that has one; LIMIT caps the batch at entryLoadCount.
        final String _sql = "SELECT * FROM DumpEntry WHERE uploadType = ? ORDER BY lastRetryTime DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, this.uploadTypeToString(uploadType));
        _statement.bindLong(2, entryLoadCount);

        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; the lookup throws if the
            // result lacks any of these columns.
            int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
            int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            int _cursorIndexOfLastRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRetryTime");
            int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            int _cursorIndexOfEventMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMeta");
            int _cursorIndexOfEventTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimestamp");
            int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            List<DumpEntry> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UploadType _tmpUploadType = this.uploadTypeFromString(_cursor.getString(_cursorIndexOfUploadType));
                final RetryHistory _tmpRetryHistory;
                // RetryHistory is null only when both columns are NULL. If just one is NULL, the
                // cursor reads it as 0, so retryCount NULL with lastRetryTime 500 gives
                // RetryHistory(0, 500).
                if (_cursor.isNull(_cursorIndexOfRetryCount) && _cursor.isNull(_cursorIndexOfLastRetryTime)) {
                    _tmpRetryHistory = null;
                } else {
                    final int _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                    final long _tmpLastRetryTime = _cursor.getLong(_cursorIndexOfLastRetryTime);
                    _tmpRetryHistory = new RetryHistory(_tmpRetryCount, _tmpLastRetryTime);
                }
                final String _tmpEventName;
                if (_cursor.isNull(_cursorIndexOfEventName)) {
                    _tmpEventName = null;
                } else {
                    _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                }
                final String _tmpEventMeta;
                if (_cursor.isNull(_cursorIndexOfEventMeta)) {
                    _tmpEventMeta = null;
                } else {
                    _tmpEventMeta = _cursor.getString(_cursorIndexOfEventMeta);
                }
                final long _tmpEventTimestamp = _cursor.getLong(_cursorIndexOfEventTimestamp);
                final String _tmpEventId;
                if (_cursor.isNull(_cursorIndexOfEventId)) {
                    _tmpEventId = null;
                } else {
                    _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                }
                final ContentEvent _tmpContentEvent = new ContentEvent(_tmpEventName, _tmpEventMeta, _tmpEventTimestamp, _tmpEventId);
                // localId is not a constructor argument, so it is set afterwards; deleteEntries
                // matches rows on this value.
                final DumpEntry _item = new DumpEntry(_tmpUploadType, _tmpRetryHistory, _tmpContentEvent);
                final int _tmpLocalId;
                _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
                _item.setLocalId(_tmpLocalId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

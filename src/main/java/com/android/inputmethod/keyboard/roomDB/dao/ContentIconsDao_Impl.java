/*
 * Room DAO implementation for the ContentIconsDBModel table. Rows are written with INSERT OR
 * REPLACE and deleted by contentPromptID, and two reads map at most one row back into a model: the
 * default icon row, or the first non-default row for a prompt. The insertion adapter and the
 * delete statement are built once in the constructor and reused by each call. Writes run inside a
 * transaction; reads close the cursor and release the query in finally blocks.
 */
package com.android.inputmethod.keyboard.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import com.lorlemex.keyboard.content.contentIcon.model.ContentIconsDBModel;

public final class ContentIconsDao_Impl implements ContentIconsDao {
    private final RoomDatabase __db;
    /**
     * Binds a model's ten fields to the insert statement's placeholders in column order.
     */
    private final EntityInsertionAdapter<ContentIconsDBModel> __insertionAdapterOfContentIconsDBModel;
    /**
     * One compiled DELETE shared across calls; each use must pair acquire with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteContentIconsDBModelById;

    @Override // com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao
    public void deleteContentIconsDBModelById(long id) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the outer finally, so
        // it goes back to the pool even when the delete or the commit throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteContentIconsDBModelById.acquire();
        _stmt.bindLong(1, id);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                // Marked successful only after the delete returns, so a failure makes
                // endTransaction roll back.
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteContentIconsDBModelById.release(_stmt);
        }
    }

    @Override // com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao
    public ContentIconsDBModel getContentIconsDBModel() {
        ContentIconsDBModel contentIconsDBModel;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from ContentIconsDBModel WHERE isDefault = 1", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once; a missing column throws
            // IllegalArgumentException before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentID");
            int _cursorIndexOfContentPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPackID");
            int _cursorIndexOfContentPromptId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPromptID");
            int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            int _cursorIndexOfIconUrlDark = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURLDark");
            int _cursorIndexOfIconUrlLight = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURLLight");
            int _cursorIndexOfRepeatedKeyboardSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatedKeyboardSessions");
            int _cursorIndexOfSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sessions");
            int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            // moveToFirst is false on an empty result, which gives the null return.
            if (_cursor.moveToFirst()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                // Nullable columns are checked with isNull and become null objects; id,
                // contentPackID and isDefault are read directly as ints.
                Long _tmpContentId = _cursor.isNull(_cursorIndexOfContentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfContentId));
                int _tmpContentPackId = _cursor.getInt(_cursorIndexOfContentPackId);
                Long _tmpContentPromptId = _cursor.isNull(_cursorIndexOfContentPromptId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfContentPromptId));
                String _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
                String _tmpIconUrlDark = _cursor.isNull(_cursorIndexOfIconUrlDark) ? null : _cursor.getString(_cursorIndexOfIconUrlDark);
                String _tmpIconUrlLight = _cursor.isNull(_cursorIndexOfIconUrlLight) ? null : _cursor.getString(_cursorIndexOfIconUrlLight);
                Long _tmpRepeatedKeyboardSessions = _cursor.isNull(_cursorIndexOfRepeatedKeyboardSessions) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfRepeatedKeyboardSessions));
                Long _tmpSessions = _cursor.isNull(_cursorIndexOfSessions) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfSessions));
                int _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault);
                contentIconsDBModel = new ContentIconsDBModel(_tmpId, _tmpContentId, _tmpContentPackId, _tmpContentPromptId, _tmpContentType, _tmpIconUrlDark, _tmpIconUrlLight, _tmpRepeatedKeyboardSessions, _tmpSessions, _tmpIsDefault);
            } else {
                contentIconsDBModel = null;
            }
            return contentIconsDBModel;
        } finally {
            // Runs even when mapping throws, so the cursor is always closed and the query returned
            // to its pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao
    public void insertContentIcons(ContentIconsDBModel contentIconDBModel) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfContentIconsDBModel.insert(contentIconDBModel);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public ContentIconsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfContentIconsDBModel = new EntityInsertionAdapter<ContentIconsDBModel>(__db) { // from class: com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao_Impl.1
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ContentIconsDBModel` (`id`,`contentID`,`contentPackID`,`contentPromptID`,`contentType`,`iconURLDark`,`iconURLLight`,`repeatedKeyboardSessions`,`sessions`,`isDefault`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement statement, ContentIconsDBModel value) {
                statement.bindLong(1, value.id);
                if (value.contentId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.contentId);
                }
                statement.bindLong(3, value.contentPackId);
                if (value.contentPromptId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.contentPromptId);
                }
                if (value.contentType == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.contentType);
                }
                if (value.iconUrlDark == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.iconUrlDark);
                }
                if (value.iconUrlLight == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.iconUrlLight);
                }
                if (value.repeatedKeyboardSessions == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.repeatedKeyboardSessions);
                }
                if (value.sessions == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, value.sessions);
                }
                statement.bindLong(10, value.isDefault);
            }
        };
        this.__preparedStmtOfDeleteContentIconsDBModelById = new SharedSQLiteStatement(__db) { // from class: com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao_Impl.2
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Deletes by contentPromptID, not by the id column.
                return "DELETE from ContentIconsDBModel where contentPromptID = ?";
            }
        };
    }

    /**
     * No type converters are needed, since every column maps to an int, a Long or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao
    public ContentIconsDBModel getContentIconsDBModel(long contentPromptID) {
        ContentIconsDBModel contentIconsDBModel;
        // The 1 is the number of bind arguments, matching the single placeholder filled below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from ContentIconsDBModel WHERE isDefault = 0 AND contentPromptID = ? ORDER BY id ASC LIMIT 1", 1);
        _statement.bindLong(1, contentPromptID);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentID");
            int _cursorIndexOfContentPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPackID");
            int _cursorIndexOfContentPromptId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPromptID");
            int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            int _cursorIndexOfIconUrlDark = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURLDark");
            int _cursorIndexOfIconUrlLight = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURLLight");
            int _cursorIndexOfRepeatedKeyboardSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatedKeyboardSessions");
            int _cursorIndexOfSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sessions");
            int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            // Only the first row is read, and LIMIT 1 keeps the result to at most one row anyway.
            if (_cursor.moveToFirst()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                Long _tmpContentId = _cursor.isNull(_cursorIndexOfContentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfContentId));
                int _tmpContentPackId = _cursor.getInt(_cursorIndexOfContentPackId);
                Long _tmpContentPromptId = _cursor.isNull(_cursorIndexOfContentPromptId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfContentPromptId));
                String _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
                String _tmpIconUrlDark = _cursor.isNull(_cursorIndexOfIconUrlDark) ? null : _cursor.getString(_cursorIndexOfIconUrlDark);
                String _tmpIconUrlLight = _cursor.isNull(_cursorIndexOfIconUrlLight) ? null : _cursor.getString(_cursorIndexOfIconUrlLight);
                Long _tmpRepeatedKeyboardSessions = _cursor.isNull(_cursorIndexOfRepeatedKeyboardSessions) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfRepeatedKeyboardSessions));
                Long _tmpSessions = _cursor.isNull(_cursorIndexOfSessions) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfSessions));
                int _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault);
                contentIconsDBModel = new ContentIconsDBModel(_tmpId, _tmpContentId, _tmpContentPackId, _tmpContentPromptId, _tmpContentType, _tmpIconUrlDark, _tmpIconUrlLight, _tmpRepeatedKeyboardSessions, _tmpSessions, _tmpIsDefault);
            } else {
                contentIconsDBModel = null;
            }
            return contentIconsDBModel;
        } finally {
            // Closes the cursor and releases the query even if reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }
}

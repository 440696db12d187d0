package com.android.inputmethod.keyboard.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasks.DownloadTask;

/**
 * Room implementation of ServerFontsDao over the ServerFontsModel table. A font row is held in a
 * DownloadTask: taskId is serverFontId, title the name, url the supported language codes, filePath
 * the character mappings, createdAt timeStamp, finished isNew, valid isShown, retries
 * isSyncedFromServer, bytesDone timeStampVisited, status isFontViewed, label the sku and errorCode
 * the priority.
 */
public final class ServerFontsDao_Impl implements ServerFontsDao {
    private static final String COLUMNS = "`serverFontId`,`name`,`supportedLanguageCodes`,`characterMappings`,`timeStamp`,`isNew`,`isShown`,`isSyncedFromServer`,`timeStampVisited`,`isFontViewed`,`sku`,`priority`";

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<DownloadTask> __insertionAdapterOfServerFontsModel;

    private final EntityDeletionOrUpdateAdapter<DownloadTask> __updateAdapterOfServerFontsModel;

    public ServerFontsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfServerFontsModel = new EntityInsertionAdapter<DownloadTask>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ServerFontsModel` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DownloadTask value) {
                bindFont(statement, value);
            }
        };
        this.__updateAdapterOfServerFontsModel = new EntityDeletionOrUpdateAdapter<DownloadTask>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR REPLACE `ServerFontsModel` SET `serverFontId` = ?,`name` = ?,`supportedLanguageCodes` = ?,`characterMappings` = ?,`timeStamp` = ?,`isNew` = ?,`isShown` = ?,`isSyncedFromServer` = ?,`timeStampVisited` = ?,`isFontViewed` = ?,`sku` = ?,`priority` = ? WHERE `serverFontId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DownloadTask value) {
                bindFont(statement, value);
                statement.bindLong(13, value.taskId);
            }
        };
    }

    private static void bindFont(SupportSQLiteStatement statement, DownloadTask value) {
        statement.bindLong(1, value.taskId);
        bindText(statement, 2, value.title);
        bindText(statement, 3, value.url);
        bindText(statement, 4, value.filePath);
        if (value.createdAt == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, value.createdAt);
        }
        statement.bindLong(6, value.finished ? 1 : 0);
        statement.bindLong(7, value.valid ? 1 : 0);
        statement.bindLong(8, value.retries);
        statement.bindLong(9, value.bytesDone);
        statement.bindLong(10, value.getStatus());
        bindText(statement, 11, value.label);
        statement.bindLong(12, value.errorCode);
    }

    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void insertFont(DownloadTask downloadTask) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfServerFontsModel.insert(downloadTask);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(DownloadTask downloadTask) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfServerFontsModel.handle(downloadTask);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DownloadTask> getFontList() {
        return queryFonts("SELECT * FROM ServerFontsModel", null);
    }

    @Override
    public DownloadTask getFontById(int serverFontId) {
        List<DownloadTask> fonts = queryFonts("SELECT * FROM ServerFontsModel WHERE serverFontId = ?", (long) serverFontId);
        return fonts.isEmpty() ? null : fonts.get(0);
    }

    @Override
    public List<String> getFontsNameByIdOrder() {
        return queryStrings("SELECT name FROM ServerFontsModel ORDER BY serverFontId", null);
    }

    @Override
    public List<String> getFontsNameByServerOrder() {
        return queryStrings("SELECT name FROM ServerFontsModel ORDER BY priority", null);
    }

    @Override
    public String getCharacterMappingFromName(String name) {
        List<String> mappings = queryStrings("SELECT characterMappings FROM ServerFontsModel WHERE name = ?", name);
        return mappings.isEmpty() ? null : mappings.get(0);
    }

    @Override
    public String getCharacterMappingFromFontId(int id) {
        List<String> mappings = queryStrings("SELECT characterMappings FROM ServerFontsModel WHERE serverFontId = ?", (long) id);
        return mappings.isEmpty() ? null : mappings.get(0);
    }

    @Override
    public boolean getValueExistsById(int fontId) {
        return getValueExists(fontId) != 0;
    }

    @Override
    public int getValueExists(int fontId) {
        List<String> found = queryStrings("SELECT EXISTS(SELECT * FROM ServerFontsModel WHERE serverFontId = ?)", (long) fontId);
        return found.isEmpty() || found.get(0) == null ? 0 : Integer.parseInt(found.get(0));
    }

    @Override
    public void deleteLocalFont(int fontId) {
        execute("DELETE FROM ServerFontsModel WHERE serverFontId = ?", (long) fontId);
    }

    @Override
    public void deleteByFontId(int fontId) {
        execute("DELETE FROM ServerFontsModel WHERE serverFontId = ?", (long) fontId);
    }

    @Override
    public void updateFontsVisibility(boolean isVisible) {
        execute("UPDATE ServerFontsModel SET isShown = ?", isVisible ? 1L : 0L);
    }

    @Override
    public void updateFontsVisibilityById(boolean isVisible, int fontId) {
        execute("UPDATE ServerFontsModel SET isShown = ? WHERE serverFontId = ?", isVisible ? 1L : 0L, (long) fontId);
    }

    /** A font to refresh is one no longer synced from the server. */
    @Override
    public void refreshServerFont(int fontId) {
        execute("UPDATE ServerFontsModel SET isSyncedFromServer = 0 WHERE serverFontId = ?", (long) fontId);
    }

    private void execute(String _sql, Object... _args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        for (int _i = 0; _i < _args.length; _i++) {
            _stmt.bindLong(_i + 1, (Long) _args[_i]);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private RoomSQLiteQuery acquire(String _sql, Object _arg) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _arg == null ? 0 : 1);
        if (_arg instanceof String) {
            _statement.bindString(1, (String) _arg);
        } else if (_arg != null) {
            _statement.bindLong(1, (Long) _arg);
        }
        return _statement;
    }

    private List<String> queryStrings(String _sql, Object _arg) {
        final RoomSQLiteQuery _statement = acquire(_sql, _arg);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private List<DownloadTask> queryFonts(String _sql, Object _arg) {
        final RoomSQLiteQuery _statement = acquire(_sql, _arg);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfServerFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverFontId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSupportedLanguageCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedLanguageCodes");
            final int _cursorIndexOfCharacterMappings = CursorUtil.getColumnIndexOrThrow(_cursor, "characterMappings");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
            final int _cursorIndexOfIsShown = CursorUtil.getColumnIndexOrThrow(_cursor, "isShown");
            final int _cursorIndexOfIsSyncedFromServer = CursorUtil.getColumnIndexOrThrow(_cursor, "isSyncedFromServer");
            final int _cursorIndexOfTimeStampVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
            final int _cursorIndexOfIsFontViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isFontViewed");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final List<DownloadTask> _result = new ArrayList<DownloadTask>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadTask _item = new DownloadTask(_cursor.getInt(_cursorIndexOfServerFontId),
                        _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
                        _cursor.isNull(_cursorIndexOfSku) ? null : _cursor.getString(_cursorIndexOfSku));
                _item.url = _cursor.isNull(_cursorIndexOfSupportedLanguageCodes) ? null : _cursor.getString(_cursorIndexOfSupportedLanguageCodes);
                _item.filePath = _cursor.isNull(_cursorIndexOfCharacterMappings) ? null : _cursor.getString(_cursorIndexOfCharacterMappings);
                _item.createdAt = _cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.finished = _cursor.getInt(_cursorIndexOfIsNew) != 0;
                _item.valid = _cursor.getInt(_cursorIndexOfIsShown) != 0;
                _item.retries = _cursor.getInt(_cursorIndexOfIsSyncedFromServer);
                _item.bytesDone = _cursor.getLong(_cursorIndexOfTimeStampVisited);
                _item.setStatus(_cursor.getInt(_cursorIndexOfIsFontViewed));
                _item.errorCode = _cursor.getInt(_cursorIndexOfPriority);
                _result.add(_item);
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

/*
 * Room data-access object for GifPackDownloadModel rows, built on one RoomDatabase handle that
 * every adapter and statement below shares. The constructor prepares four entity adapters
 * (insert-or-replace, insert-or-ignore, delete by key, full-row update) and five reusable
 * single-purpose statements. Each adapter binds model fields to `?` placeholders by position, in
 * the order its SQL lists the columns. findPackById is the read path: it binds the id, runs a
 * pooled query, maps the first row back to a model and then closes the cursor and releases the
 * query. Column order in the SQL strings and the bind indices must stay in step, and booleans are
 * stored as 1/0 integers.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.content.gifs.model.GifPackDownloadModel;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GifPackDownloadDaoImpl implements GifPackDownloadDao {
    // Database that every adapter and prepared statement is created against; findPackById also
    // queries through it directly.
    private final RoomDatabase __db;

    // Insert adapter using INSERT OR REPLACE: on a uniqueness conflict SQLite deletes the existing
    // row and inserts the new one, so inserting a known key overwrites every column.
    private final EntityInsertionAdapter<GifPackDownloadModel> __insertionAdapterOfGifPackDownloadModel;

    // Same columns and binding as the adapter above, but INSERT OR IGNORE: a row that hits a
    // constraint conflict is skipped and the stored row is left as it was.
    private final EntityInsertionAdapter<GifPackDownloadModel> __insertionAdapterOfGifPackDownloadModel_1;

    // Deletes by the `ids` column alone; the model's other fields do not affect which row goes.
    private final EntityDeletionOrUpdateAdapter<GifPackDownloadModel> __deletionAdapterOfGifPackDownloadModel;

    // Rewrites all eleven columns of the row whose `ids` matches the model.
    private final EntityDeletionOrUpdateAdapter<GifPackDownloadModel> __updateAdapterOfGifPackDownloadModel;

    // Reusable compiled statements tied to this database; each rebinds its placeholders on every
    // use.
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAutoDownloaded;

    private final SharedSQLiteStatement __preparedStmtOfUpdateVisited;

    private final SharedSQLiteStatement __preparedStmtOfUpdateTimestamp;

    private final SharedSQLiteStatement __preparedStmtOfUpdateTimeStampVisited;

    public GifPackDownloadDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGifPackDownloadModel = new EntityInsertionAdapter<GifPackDownloadModel>(__db) {
            @Override
            protected String createQuery() {
                // Placeholder n receives column n of this list, so bind() below must use the same
                // order.
                return "INSERT OR REPLACE INTO `GifPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`timestamp`,`isAutoDownloaded`,`isVisited`,`isPackViewed`,`timeStampVisited`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GifPackDownloadModel value) {
                // ids is a boxed Integer, so null binds SQL NULL instead of failing; the text
                // fields below follow the same null-or-string pattern.
                if (value.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.ids);
                }
                if (value.getIconUri() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIconUri());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }
                if (value.getBannerUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getBannerUrl());
                }
                statement.bindLong(6, value.timestamp);
                // Booleans are stored as 1 or 0; findPackById turns them back with a != 0 test.
                final int _tmp = value.isAutoDownloaded() ? 1 : 0;
                statement.bindLong(7, _tmp);
                final int _tmp_1 = value.isVisited() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                // isPackViewed and timeStampVisited are bound as plain numbers with no null
                // branch, unlike the text columns.
                statement.bindLong(9, value.getIsPackViewed());
                statement.bindLong(10, value.getTimeStampVisited());
                if (value.getSku() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSku());
                }
            }
        };
        this.__insertionAdapterOfGifPackDownloadModel_1 = new EntityInsertionAdapter<GifPackDownloadModel>(__db) {
            @Override
            protected String createQuery() {
                // Only the conflict clause differs from the first adapter; both bind bodies must
                // match this column list.
                return "INSERT OR IGNORE INTO `GifPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`timestamp`,`isAutoDownloaded`,`isVisited`,`isPackViewed`,`timeStampVisited`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GifPackDownloadModel value) {
                if (value.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.ids);
                }
                if (value.getIconUri() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIconUri());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }
                if (value.getBannerUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getBannerUrl());
                }
                statement.bindLong(6, value.timestamp);
                final int _tmp = value.isAutoDownloaded() ? 1 : 0;
                statement.bindLong(7, _tmp);
                final int _tmp_1 = value.isVisited() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                statement.bindLong(9, value.getIsPackViewed());
                statement.bindLong(10, value.getTimeStampVisited());
                if (value.getSku() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSku());
                }
            }
        };
        this.__deletionAdapterOfGifPackDownloadModel = new EntityDeletionOrUpdateAdapter<GifPackDownloadModel>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `GifPackDownloadModel` WHERE `ids` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GifPackDownloadModel value) {
                // A null ids binds NULL, and because `ids` = NULL is not true for any row in
                // SQLite, such a model deletes nothing.
                if (value.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.ids);
                }
            }
        };
        this.__updateAdapterOfGifPackDownloadModel = new EntityDeletionOrUpdateAdapter<GifPackDownloadModel>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT: a constraint violation cancels this statement, undoes its changes and
                // surfaces as an exception.
                return "UPDATE OR ABORT `GifPackDownloadModel` SET `ids` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`timestamp` = ?,`isAutoDownloaded` = ?,`isVisited` = ?,`isPackViewed` = ?,`timeStampVisited` = ?,`sku` = ? WHERE `ids` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GifPackDownloadModel value) {
                // Parameters 1 to 11 fill the SET list and parameter 12 repeats ids for the WHERE,
                // so the key written equals the key matched; with a null ids the WHERE matches no
                // row and nothing is updated.
                if (value.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.ids);
                }
                if (value.getIconUri() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIconUri());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }
                if (value.getBannerUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getBannerUrl());
                }
                statement.bindLong(6, value.timestamp);
                final int _tmp = value.isAutoDownloaded() ? 1 : 0;
                statement.bindLong(7, _tmp);
                final int _tmp_1 = value.isVisited() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                statement.bindLong(9, value.getIsPackViewed());
                statement.bindLong(10, value.getTimeStampVisited());
                if (value.getSku() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSku());
                }
                // argument of the WHERE `ids` = ? clause
                if (value.ids == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.ids);
                }
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes by id without needing a full model, unlike the deletion adapter.
                final String _query = "DELETE FROM GifPackDownloadModel where ids = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAutoDownloaded = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The flag column holds 1 or 0, so binding 1 removes the auto-downloaded rows and
                // binding 0 removes the others.
                final String _query = "DELETE FROM GifPackDownloadModel where isAutoDownloaded = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateVisited = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Each of these updates writes one column of the row with the bound ids; an id
                // with no row updates nothing.
                final String _query = "UPDATE GifPackDownloadModel SET isVisited = ? WHERE ids = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTimestamp = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE GifPackDownloadModel SET timestamp = ? WHERE ids = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTimeStampVisited = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE GifPackDownloadModel SET timeStampVisited = ? WHERE ids = ?";
                return _query;
            }
        };
    }

    // Empty list: every column maps directly to text, an integer or a boolean stored as an
    // integer, so no TypeConverter classes are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public GifPackDownloadModel findPackById(int id) {
        // `select *` leaves column positions up to the table, so the lookups below find each
        // column by name.
        final String _sql = "select * from GifPackDownloadModel where ids = ?";
        // Pooled query holding one argument; it must be released, which the finally block does, so
        // the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is widened to long for binding, e.g. id 7 binds as 7L.
        _statement.bindLong(_argIndex, id);
        // Room guard against running this blocking query from a coroutine context inherited from a
        // suspending transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each lookup throws if the column is missing from the result, so a renamed column
            // fails here instead of reading the wrong data.
            final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
            final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
            final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");

            final int _cursorIndexOfIsPackViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isPackViewed");
            final int _cursorIndexOfTimeStampVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");

            final GifPackDownloadModel _result;
            // Only the first row is used; if no row matches, the method returns null instead of
            // throwing.
            if (_cursor.moveToFirst()) {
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
                final long _tmpTimestamp;
                // timestamp and the flag columns have no isNull check and are read straight into
                // primitives.
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final boolean _tmpIsAutoDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
                // Any nonzero value reads as true: a stored 2 gives true, 0 gives false.
                _tmpIsAutoDownloaded = _tmp != 0;
                final boolean _tmpIsVisited;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
                _tmpIsVisited = _tmp_1 != 0;

                final String _tmpSku;
                if (_cursor.isNull(_cursorIndexOfSku)) {
                    _tmpSku = null;
                } else {
                    _tmpSku = _cursor.getString(_cursorIndexOfSku);
                }
                // The constructor takes the two booleans before timestamp, an order that differs
                // from the column order, and has no slot for isPackViewed or timeStampVisited,
                // which are set just after.
                _result = new GifPackDownloadModel(_tmpIds, _tmpIconUri, _tmpName, _tmpDescription, _tmpBannerUrl, _tmpIsAutoDownloaded, _tmpIsVisited, _tmpTimestamp, _tmpSku);
                _result.setIsPackViewed(_cursor.getInt(_cursorIndexOfIsPackViewed));
                _result.setTimeStampVisited(_cursor.getLong(_cursorIndexOfTimeStampVisited));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the pooled query returned
            // in every case.
            _cursor.close();
            _statement.release();
        }
    }

}

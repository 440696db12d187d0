/*
 * Maps URLs to local file paths in the URLModel table. The constructor builds an insert-or-replace
 * adapter for (url, localPath) rows, and findByUrl runs a one-parameter SELECT that returns the
 * first matching row or null. findByUrl is blocking and asserts it is not inside a suspending Room
 * transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.database.room.model.URLModel;

import java.util.Collections;
import java.util.List;

public final class UrlModelDaoImpl implements UrlModelDao {
    private final RoomDatabase __db;
    /**
     * Writes one row per model; a new row that conflicts with an existing row on a unique key
     * replaces that row.
     */
    private final EntityInsertionAdapter __insertionAdapterOfURLModel;

    public UrlModelDaoImpl(RoomDatabase __db) {
        super();
        this.__db = __db;
        __insertionAdapterOfURLModel = new EntityInsertionAdapter(__db) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                this.bindValues(supportSQLiteStatement, (URLModel) obj);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `URLModel` (`url`,`localPath`) VALUES (?,?)";
            }

            // Position 1 takes the url and position 2 the localPath, each bound as SQL NULL when
            // absent.
            protected void bindValues(SupportSQLiteStatement sQLiteStatement, URLModel uRLModel) {
                if (uRLModel.getUrl() == null) {
                    sQLiteStatement.bindNull(1);
                } else {
                    sQLiteStatement.bindString(1, uRLModel.getUrl());
                }
                if (uRLModel.getLocalPath() == null) {
                    sQLiteStatement.bindNull(2);
                } else {
                    sQLiteStatement.bindString(2, uRLModel.getLocalPath());
                }
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public URLModel findByUrl(String str) {
        URLModel uRLModel;
        // Takes a pooled query with one bind argument; the finally block releases it.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM URLModel where url = ?", 1);
        // A null argument is bound as NULL, and in SQL `url = NULL` matches no row, so the method
        // then returns null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        __db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "url");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "localPath");
            // Only the first matching row is used; if no row matches, the result is null, and any
            // further matches are ignored.
            if (query.moveToFirst()) {
                uRLModel = new URLModel(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
            } else {
                uRLModel = null;
            }
            return uRLModel;
        } finally {
            // The cursor is closed and the query released after the return value is set, and also
            // when reading throws.
            query.close();
            acquire.release();
        }
    }
}

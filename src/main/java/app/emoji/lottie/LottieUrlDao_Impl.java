/*
 * Implements LottieUrlDao on a Room database against the LottieUrlsModel table, whose columns are
 * emojis and lottieUrls. insert binds a model's two strings into a prepared INSERT OR REPLACE
 * statement inside a transaction. getAll runs a full-table query and rebuilds one LottieUrlsModel
 * per row. Both methods refuse to run inside a suspending transaction, and both release their
 * database resources in finally blocks.
 */
package app.emoji.lottie;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LottieUrlDao_Impl implements LottieUrlDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<LottieUrlsModel> __insertionAdapterOfLottieUrlsModel;

    public LottieUrlDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Built once per DAO and reused by every insert call.
        this.__insertionAdapterOfLottieUrlsModel = new EntityInsertionAdapter<LottieUrlsModel>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, LottieUrlsModel value) {
                // Null fields are bound as SQL NULL because bindString does not accept null;
                // placeholder 1 is emojis and placeholder 2 is lottieUrls, matching the column
                // order in createQuery.
                if (value.getEmojis() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getEmojis());
                }
                if (value.getLottieUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLottieUrl());
                }
            }

            @Override
            protected String createQuery() {
                // OR REPLACE means a new row that collides with an existing row on a uniqueness
                // constraint replaces that row instead of failing.
                return "INSERT OR REPLACE INTO `LottieUrlsModel` (`emojis`,`lottieUrls`) VALUES (?,?)";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(LottieUrlsModel lottieUrlsModel) {
        this.__db.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back; otherwise endTransaction commits it.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfLottieUrlsModel.insert(lottieUrlsModel);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List getAll() {
        // No bind arguments; the acquired query object comes from a shared pool and must be
        // released, which the finally block does.
        RoomSQLiteQuery _acquire = RoomSQLiteQuery.acquire("SELECT * FROM LottieUrlsModel", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _acquire, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws instead of yielding -1.
            int _cursorIndexOfEmojis = CursorUtil.getColumnIndexOrThrow(_cursor, "emojis");
            int _cursorIndexOfLottieUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lottieUrls");
            // Presized to the row count; an empty table yields an empty list, never null.
            List<LottieUrlsModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // SQL NULL columns become Java null rather than a string.
                String _tmpEmojis = _cursor.isNull(_cursorIndexOfEmojis) ? null : _cursor.getString(_cursorIndexOfEmojis);
                String _tmpLottieUrl = _cursor.isNull(_cursorIndexOfLottieUrl) ? null : _cursor.getString(_cursorIndexOfLottieUrl);
                LottieUrlsModel _item = new LottieUrlsModel(_tmpEmojis, _tmpLottieUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _acquire.release();
        }
    }
}

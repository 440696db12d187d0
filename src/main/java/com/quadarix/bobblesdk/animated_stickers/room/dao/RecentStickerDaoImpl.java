/*
 * Maps AnimatedStickerModel objects to and from the RecentAnimatedStickerModel table through Room.
 * Writes go through two statement adapters built once in the constructor, one for INSERT OR
 * REPLACE and one for DELETE by localId. Each write runs inside its own transaction on the shared
 * RoomDatabase. Reads come back either as a Flow that re-queries the 40 newest rows whenever the
 * table changes, or as a one-shot row count. Model getters are bound to columns with different
 * names, so the bind order and the cursor read order must stay in step.
 */
package com.quadarix.bobblesdk.animated_stickers.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class RecentStickerDaoImpl implements StickerDownloadDao {
    private final RoomDatabase database;
    /**
     * Deletes one row matched only by localId, the column that holds the model's position.
     */
    private final EntityDeletionOrUpdateAdapter<AnimatedStickerModel> deletionAdapterOfRecentStickerModel;
    /**
     * Built against the database so each call reuses Room's compiled statement; it writes one row
     * per call.
     */
    private final EntityInsertionAdapter<AnimatedStickerModel> insertionAdapterOfRecentStickerModel;

    public RecentStickerDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapterOfRecentStickerModel = new EntityInsertionAdapter<AnimatedStickerModel>(database) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of
                // failing. nullif(?, 0) stores NULL in localId when the bound position is 0, so
                // position 0 becomes NULL while 7 stays 7.
                return "INSERT OR REPLACE INTO `RecentAnimatedStickerModel` (`contentId`,`locale`,`headId`,`textToUse`,`previewUrl`,`webpUrl`,`stickerCacheKey`,`packId`,`localId`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AnimatedStickerModel entity) {
                // Placeholders are 1-based and follow the column list above. File path goes to
                // locale, download id to headId, local path to textToUse, source URL to webpUrl
                // and sticker key to stickerCacheKey. The cursor read in getStickerFlow relies on
                // this same mapping.
                statement.bindLong(1, entity.getStickerId());
                if (entity.getFilePath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFilePath());
                }
                if (entity.getDownloadId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getDownloadId().longValue());
                }
                if (entity.getLocalPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getLocalPath());
                }
                if (entity.getPreviewUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPreviewUrl());
                }
                if (entity.getSourceUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSourceUrl());
                }
                if (entity.getStickerKey() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getStickerKey());
                }
                if (entity.getPackId() == null) {
                    statement.bindNull(8);
                } else {
                    // packId is narrowed to int before binding, so only its int value is stored.
                    statement.bindLong(8, entity.getPackId().intValue());
                }
                // Position and creation time are primitives and need no null check; position still
                // passes through the nullif above.
                statement.bindLong(9, entity.getPosition());
                statement.bindLong(10, entity.getCreatedAt());
            }
        };
        this.deletionAdapterOfRecentStickerModel = new EntityDeletionOrUpdateAdapter<AnimatedStickerModel>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `RecentAnimatedStickerModel` WHERE `localId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AnimatedStickerModel entity) {
                // Only position is bound, filling the single localId placeholder; no other field
                // affects which row is removed.
                statement.bindLong(1, entity.getPosition());
            }
        };
    }

    @Override
    public Flow<List<AnimatedStickerModel>> getStickerFlow() {
        // Takes no arguments. Returns rows newest first by timestamp, at most 40 of them.
        final RoomSQLiteQuery titles = RoomSQLiteQuery.acquire("SELECT * FROM RecentAnimatedStickerModel ORDER BY timestamp DESC LIMIT 40", 0);
        // false means no transaction. The table name array tells Room which table's invalidation
        // should re-run the callable and emit a new list.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"RecentAnimatedStickerModel"}, new Callable<List<AnimatedStickerModel>>() {
            @Override
            public List<AnimatedStickerModel> call() throws Exception {
                // Each emission opens a fresh cursor on the same acquired query, so the query
                // cannot be released after the first run.
                Cursor query = DBUtil.query(RecentStickerDaoImpl.this.database, titles, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "contentId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "locale");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "headId");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "textToUse");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "previewUrl");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "webpUrl");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "stickerCacheKey");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "packId");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "localId");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
                    // Presized to the row count; an empty table yields an empty list, not null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Nullable columns are checked with isNull first, because getLong or
                        // getInt cannot express NULL. contentId is read as a plain int.
                        AnimatedStickerModel animatedStickerModel = new AnimatedStickerModel(query.getInt(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : Long.valueOf(query.getLong(columnIndexOrThrow3)), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow8)));
                        // localId and timestamp are not constructor arguments, so they are set
                        // afterwards, mirroring the position and createdAt values bound on insert.
                        animatedStickerModel.setPosition(query.getInt(columnIndexOrThrow9));
                        animatedStickerModel.setCreatedAt(query.getLong(columnIndexOrThrow10));
                        arrayList.add(animatedStickerModel);
                    }
                    return arrayList;
                } finally {
                    // Closed in finally so that a failed read does not leak the cursor.
                    query.close();
                }
            }

            protected void finalize() {
                // Releases the pooled query only when the callable itself is collected, since the
                // Flow may run it many times.
                titles.release();
            }
        });
    }

    @Override
    public Object saveSticker(final AnimatedStickerModel animatedStickerModel, Continuation<? super Long> continuation) {
        // The explicit transaction below makes the insert commit or roll back as one unit.
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                RecentStickerDaoImpl.this.database.beginTransaction();
                try {
                    // Returns the SQLite row id of the inserted or replacing row, boxed for the
                    // coroutine result.
                    Long valueOf = Long.valueOf(RecentStickerDaoImpl.this.insertionAdapterOfRecentStickerModel.insertAndReturnId(animatedStickerModel));
                    // Must run before endTransaction. If insertAndReturnId throws, this line is
                    // skipped and endTransaction rolls the insert back.
                    RecentStickerDaoImpl.this.database.setTransactionSuccessful();
                    return valueOf;
                } finally {
                    RecentStickerDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateSticker(final AnimatedStickerModel animatedStickerModel, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                RecentStickerDaoImpl.this.database.beginTransaction();
                try {
                    // Runs the DELETE adapter, removing the row whose localId equals the model's
                    // position; if no row matches, nothing changes.
                    RecentStickerDaoImpl.this.deletionAdapterOfRecentStickerModel.handle(animatedStickerModel);
                    RecentStickerDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RecentStickerDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearStickers(Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery titles = RoomSQLiteQuery.acquire("SELECT COUNT (*) FROM RecentAnimatedStickerModel", 0);
        // Read-only (false) and cancellable: the signal lets Room abort the query if the calling
        // coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Integer num = null;
                Cursor query = DBUtil.query(RecentStickerDaoImpl.this.database, titles, false, null);
                try {
                    // COUNT returns 0 for an empty table. num stays null only if the cursor has no
                    // first row or its value is NULL.
                    if (query.moveToFirst() && !query.isNull(0)) {
                        num = Integer.valueOf(query.getInt(0));
                    }
                    return num;
                } finally {
                    query.close();
                    // Unlike the Flow query, this one runs once, so it is released right after
                    // use.
                    titles.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the shared immutable empty list from Collections, so adding to it throws
     * UnsupportedOperationException.
     */
    public static List<AnimatedStickerModel> emptyStickerList() {
        return Collections.emptyList();
    }
}

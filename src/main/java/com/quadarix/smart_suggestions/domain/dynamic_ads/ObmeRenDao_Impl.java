/*
 * DAO that finds the DynamicAssets rows whose search_term appears in a given list. It runs the
 * query as a suspend call through Room's coroutine helper. The SQL is built at call time with one
 * placeholder per list element, and the elements are bound in order. Each result row is mapped
 * column by column into a DynamicAssets object.
 */
package com.quadarix.smart_suggestions.domain.dynamic_ads;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import obmeren.DynamicAssets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ObmeRenDao_Impl implements ObmeRenDao {
    private final RoomDatabase __db;

    public ObmeRenDao_Impl(RoomDatabase database) {
        this.__db = database;
    }

    // Static accessor that lets the anonymous Callable below reach __db.
    static RoomDatabase getDatabase(ObmeRenDao_Impl obmeRenDao_Impl) {
        return obmeRenDao_Impl.__db;
    }

    public static List<Class<?>> getRequiredTypeConverters() {
        return Collections.emptyList();
    }

    @Override // com.quadarix.smart_suggestions.domain.dynamic_ads.ObmeRenDao
    public Object searchAssets(List<String> list, Continuation<? super List<DynamicAssets>> continuation) {
        final StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM DynamicAssets WHERE search_term IN (");
        int size = list.size();
        // For example, a list of three terms gives "SELECT * FROM DynamicAssets WHERE search_term
        // IN (?,?,?)".
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");

        // The argument count equals the placeholder count. acquire takes a pooled query object,
        // which is handed back by release in the finally block below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 0);
        // SQLite bind indexes start at 1, so the counter starts there and advances once per
        // element, null or not.
        int i = 1;
        for (String word : list) {
            // A null element binds SQL NULL; an IN test against NULL is never true, so it matches
            // no row.
            if (word == null) {
                query.bindNull(i);
            } else {
                query.bindString(i, word);
            }
            i++;
        }
        // false means the query is not wrapped in a transaction. The cancellation signal lets a
        // cancelled coroutine abort the running query.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<DynamicAssets>>() {
            @Override // java.util.concurrent.Callable
            public List<DynamicAssets> call() {
                Cursor cursor = DBUtil.query(ObmeRenDao_Impl.getDatabase(ObmeRenDao_Impl.this), query, false, null);
                try {
                    int searchTermIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_term");
                    int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_url");
                    int subtitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subtitle");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    // The list is pre-sized to the cursor's row count.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each column is null-checked before reading, even though the table
                        // declares all four NOT NULL.
                        arrayList.add(new DynamicAssets(cursor.isNull(searchTermIndex) ? null : cursor.getString(searchTermIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(subtitleIndex) ? null : cursor.getString(subtitleIndex), cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex)));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed and the query released on every path, including
                    // exceptions. After release the query returns to the pool and must not be used
                    // again.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}

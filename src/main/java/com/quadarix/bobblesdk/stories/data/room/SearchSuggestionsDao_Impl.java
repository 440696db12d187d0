package com.quadarix.bobblesdk.stories.data.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchSuggestionsDao_Impl implements SearchSuggestionsDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SearchSuggestions> __insertionAdapterOfSearchSuggestions;

    public SearchSuggestionsDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSearchSuggestions = new EntityInsertionAdapter<SearchSuggestions>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `SearchSuggestions` (`uid`,`keyword`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SearchSuggestions entity) {
                statement.bindLong(1, entity.getUid());
                statement.bindString(2, entity.getKeyword());
            }
        };
    }

    public static List<Class<?>> getRequiredTypeConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertSearches(final SearchSuggestions searchSuggestions, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfSearchSuggestions.insert(searchSuggestions);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getSearches(String keyword, Continuation<? super List<SearchSuggestions>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SearchSuggestions WHERE keyword LIKE ? ORDER BY uid DESC LIMIT 5", 1);
        query.bindString(1, keyword);
        return select(query, continuation);
    }

    @Override
    public Object getTopSearches(Continuation<? super List<SearchSuggestions>> continuation) {
        return select(RoomSQLiteQuery.acquire("SELECT * FROM SearchSuggestions ORDER BY uid DESC LIMIT 5", 0), continuation);
    }

    private Object select(final RoomSQLiteQuery query, Continuation<? super List<SearchSuggestions>> continuation) {
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<SearchSuggestions>>() {
            @Override
            public List<SearchSuggestions> call() {
                Cursor cursor = DBUtil.query(__db, query, false, null);
                try {
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    int keywordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyword");
                    List<SearchSuggestions> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        list.add(new SearchSuggestions(cursor.getInt(uidIndex), cursor.getString(keywordIndex)));
                    }
                    return list;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}

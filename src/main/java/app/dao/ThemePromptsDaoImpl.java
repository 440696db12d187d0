/*
 * Stores ThemePrompts rows in theme_prompts with blocking calls: insertAll writes a batch with
 * insert-or-replace, deleteUnused removes rows whose countShown has reached maxCount, and getAll
 * reads every row back into objects. Each method first calls assertNotSuspendingTransaction, so it
 * must not run inside a coroutine-based Room transaction. Writes commit only once
 * setTransactionSuccessful is reached. The nested LocalConfig's two counters are flattened into
 * the countShown and lastShownKeyboardCount columns on write and rebuilt into a fresh LocalConfig
 * on read, while map and list fields pass through RoomTypeConverters as JSON strings.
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

import com.lorlemex.keyboard.database.room.model.ThemePrompts;
import com.lorlemex.keyboard.helpers.RoomTypeConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ThemePromptsDaoImpl implements ItemDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Deletes a single row matched by id; only the id of the passed ThemePrompts is bound.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Holds the compiled statement that removes rows whose display budget is used up.
     */
    private final SharedSQLiteStatement clearExpiredAdapter;
    /**
     * One converter instance serves both the JSON binding on write and the parsing on read.
     */
    private final RoomTypeConverters typeConverters = new RoomTypeConverters();

    public ThemePromptsDaoImpl(RoomDatabase roomDatabase) {
        super();
        database = roomDatabase;
        insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object o) {
                this.bindValues(supportSQLiteStatement, (ThemePrompts) o);
            }

            @Override
            protected String createQuery() {
                // Seventeen columns and seventeen placeholders; the last two hold the LocalConfig
                // counters. On a unique-key conflict, the incoming row replaces the stored one.
                return "INSERT OR REPLACE INTO `theme_prompts` (`id`,`type`,`brandCampaignId`,`maxCount`,`minKBSessionCount`,`repeatKBSessionCount`,`textMaxLines`,`logoURL`,`backgroundColor`,`textColor`,`text`,`ctaTextColor`,`ctaBackgroundColor`,`ctaText`,`impressionTrackers`,`countShown`,`lastShownKeyboardCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Bind indexes must follow the column order in createQuery. Primitive fields such as
            // brandCampaignId, maxCount and the session counts are bound directly without null
            // checks, and object fields go to SQL NULL when absent.
            protected void bindValues(SupportSQLiteStatement sQLiteStatement, ThemePrompts themePrompts) {
                sQLiteStatement.bindLong(1, themePrompts.getId());
                if (themePrompts.getType() == null) {
                    sQLiteStatement.bindNull(2);
                } else {
                    sQLiteStatement.bindString(2, themePrompts.getType());
                }
                sQLiteStatement.bindLong(3, themePrompts.getBrandCampaignId());
                sQLiteStatement.bindLong(4, themePrompts.getMaxCount());
                sQLiteStatement.bindLong(5, themePrompts.getMinKBSessionCount());
                sQLiteStatement.bindLong(6, themePrompts.getRepeatKBSessionCount());
                sQLiteStatement.bindLong(7, themePrompts.getTextMaxLines());
                if (themePrompts.getLogoURL() == null) {
                    sQLiteStatement.bindNull(8);
                } else {
                    sQLiteStatement.bindString(8, themePrompts.getLogoURL());
                }
                if (themePrompts.getBackgroundColor() == null) {
                    sQLiteStatement.bindNull(9);
                } else {
                    sQLiteStatement.bindString(9, themePrompts.getBackgroundColor());
                }
                if (themePrompts.getTextColor() == null) {
                    sQLiteStatement.bindNull(10);
                } else {
                    sQLiteStatement.bindString(10, themePrompts.getTextColor());
                }
                // The text map is stored as a JSON string; a null result from the converter is
                // stored as NULL.
                String jsonToHashMap = typeConverters.hashMapToJson(themePrompts.getText());
                if (jsonToHashMap == null) {
                    sQLiteStatement.bindNull(11);
                } else {
                    sQLiteStatement.bindString(11, jsonToHashMap);
                }
                if (themePrompts.getCtaTextColor() == null) {
                    sQLiteStatement.bindNull(12);
                } else {
                    sQLiteStatement.bindString(12, themePrompts.getCtaTextColor());
                }
                if (themePrompts.getCtaBackgroundColor() == null) {
                    sQLiteStatement.bindNull(13);
                } else {
                    sQLiteStatement.bindString(13, themePrompts.getCtaBackgroundColor());
                }
                // ctaText goes through the same map-to-JSON conversion as text.
                String json = typeConverters.hashMapToJson(themePrompts.getCtaText());
                if (json == null) {
                    sQLiteStatement.bindNull(14);
                } else {
                    sQLiteStatement.bindString(14, json);
                }
                // The impression tracker list is stored as JSON, and getAll parses it with
                // jsonToImpressionTrackerList.
                String listToJson = typeConverters.listToJson(themePrompts.getImpressionTrackers());
                if (listToJson == null) {
                    sQLiteStatement.bindNull(15);
                } else {
                    sQLiteStatement.bindString(15, listToJson);
                }
                // The ThemePrompts must carry a LocalConfig, because its counters are read without
                // a null check and written to columns 16 and 17.
                ThemePrompts.LocalConfig localConfig = themePrompts.getLocalConfig();
                sQLiteStatement.bindLong(16, localConfig.getCountShown());
                sQLiteStatement.bindLong(17, localConfig.getLastShownKeyboardCount());
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                this.bindValues(supportSQLiteStatement, (ThemePrompts) obj);
            }

            @Override
            protected String createQuery() {
                // Matches on id alone, so all other fields of the passed object are ignored.
                return "DELETE FROM `theme_prompts` WHERE `id` = ?";
            }

            protected void bindValues(SupportSQLiteStatement sQLiteStatement, ThemePrompts themePrompts) {
                sQLiteStatement.bindLong(1, themePrompts.getId());
            }
        };
        clearExpiredAdapter = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes prompts that have been shown as often as allowed: with maxCount 3, a row
                // with countShown 3 is deleted and one with countShown 2 stays. A row with
                // maxCount 0 is always removed.
                return "DELETE from theme_prompts WHERE countShown >= maxCount";
            }
        };
    }

    /**
     * Returns an empty list because the converters are created inside this class.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(List list) {
        // Throws if called from inside a suspending Room transaction, because this method opens
        // its own blocking transaction.
        database.assertNotSuspendingTransaction();
        // The batch is all-or-nothing: an exception from insert skips setTransactionSuccessful, so
        // endTransaction rolls back every row of the list.
        database.beginTransaction();
        try {
            insertionAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteUnused() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins, and the outer finally returns
        // it even when the delete fails.
        SupportSQLiteStatement acquire = clearExpiredAdapter.acquire();
        try {
            database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            clearExpiredAdapter.release(acquire);
        }
    }

    @Override
    public List getAll() {
        List list;
        String string;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM theme_prompts", 0);
        database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "brandCampaignId");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "maxCount");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "minKBSessionCount");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "repeatKBSessionCount");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "textMaxLines");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "logoURL");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "backgroundColor");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "textColor");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "text");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ctaTextColor");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "ctaBackgroundColor");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "ctaText");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "impressionTrackers");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "countShown");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "lastShownKeyboardCount");
            // The list is sized up front to the row count.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // The counters are read into a new LocalConfig first, and setLocalConfig attaches
                // it afterwards; lastShownKeyboardCount is read as a long and countShown as an
                // int.
                ThemePrompts.LocalConfig localConfig = new ThemePrompts.LocalConfig();
                localConfig.setCountShown(query.getInt(columnIndexOrThrow16));
                localConfig.setLastShownKeyboardCount(query.getLong(columnIndexOrThrow17));
                ThemePrompts themePrompts = new ThemePrompts();
                // Integer columns are read with getInt and no isNull check, matching the
                // unconditional bindLong calls on write.
                themePrompts.setId(query.getInt(columnIndexOrThrow));
                themePrompts.setType(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                themePrompts.setBrandCampaignId(query.getInt(columnIndexOrThrow3));
                themePrompts.setMaxCount(query.getInt(columnIndexOrThrow4));
                themePrompts.setMinKBSessionCount(query.getInt(columnIndexOrThrow5));
                themePrompts.setRepeatKBSessionCount(query.getInt(columnIndexOrThrow6));
                themePrompts.setTextMaxLines(query.getInt(columnIndexOrThrow7));
                themePrompts.setLogoURL(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                themePrompts.setBackgroundColor(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                themePrompts.setTextColor(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                // A NULL text column is passed to jsonToHashMap as null, so that converter decides
                // what an absent map becomes.
                if (query.isNull(columnIndexOrThrow11)) {
                    string = null;
                } else {
                    string = query.getString(columnIndexOrThrow11);
                }
                themePrompts.setText(typeConverters.jsonToHashMap(string));
                themePrompts.setCtaTextColor(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                themePrompts.setCtaBackgroundColor(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                themePrompts.setCtaText(typeConverters.jsonToHashMap(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14)));
                // Pairs with listToJson on write: the stored JSON is parsed back into the
                // impression tracker list.
                themePrompts.setImpressionTrackers(typeConverters.jsonToImpressionTrackerList(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15)));
                themePrompts.setLocalConfig(localConfig);
                arrayList.add(themePrompts);
            }
            list = arrayList;
        } finally {
            // The cursor is closed and the pooled query released before the list is returned,
            // including when a row fails to parse.
            query.close();
            acquire.release();
        }
        return list;
    }
}

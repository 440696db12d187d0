/*
 * Implements emoji suggestion storage on a Room database. Two insertion adapters bind a model's
 * nine fields into INSERT statements, and findByEmojis runs a one-parameter SELECT that maps each
 * cursor row back into a model. Both adapters bind the same columns in the same order and differ
 * only in conflict handling: abort versus replace. The SQL column order, the bind indexes 1 to 9
 * and the cursor column names must all match the table, including the case of gifURL and webpURL.
 */
package emoji.suggestions;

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

public final class EmojiSuggestionsDaoImpl implements EmojiSuggestionsDao {
    private final RoomDatabase database;
    /**
     * Insert adapter whose statement aborts when a row conflicts.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Insert adapter whose statement replaces the existing row when a row conflicts.
     */
    private final EntityInsertionAdapter replaceAdapter;

    public EmojiSuggestionsDaoImpl(RoomDatabase database) {
        this.database = database;
        // Room builds the statement from createQuery and calls bind for each entity. bind casts
        // the untyped object, so anything but an EmojiSuggestionsModel throws ClassCastException.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object obj) {
                bindEntity(statement, (EmojiSuggestionsModel) obj);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `EmojiSuggestionsModel` (`emojis`,`sku`,`url`,`gifURL`,`webpURL`,`shareTrackers`,`priority`,`emojiId`,`branded`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Bind indexes are 1-based and follow the column list in createQuery. String fields
            // are bound as SQL NULL when null, while priority and branded are ints and are always
            // bound as numbers.
            protected void bindEntity(SupportSQLiteStatement statement, EmojiSuggestionsModel emojiSuggestionsModel) {
                if (emojiSuggestionsModel.getEmojis() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, emojiSuggestionsModel.getEmojis());
                }
                if (emojiSuggestionsModel.getSku() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, emojiSuggestionsModel.getSku());
                }
                if (emojiSuggestionsModel.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, emojiSuggestionsModel.getUrl());
                }
                if (emojiSuggestionsModel.getGifUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, emojiSuggestionsModel.getGifUrl());
                }
                if (emojiSuggestionsModel.getWebpUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, emojiSuggestionsModel.getWebpUrl());
                }
                if (emojiSuggestionsModel.getShareTrackers() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, emojiSuggestionsModel.getShareTrackers());
                }
                statement.bindLong(7, emojiSuggestionsModel.getPriority());
                if (emojiSuggestionsModel.getEmojiId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, emojiSuggestionsModel.getEmojiId());
                }
                statement.bindLong(9, emojiSuggestionsModel.getBranded());
            }
        };
        // Binds exactly as insertionAdapter does; keep the two in step when a column changes.
        this.replaceAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object obj) {
                bindEntity(statement, (EmojiSuggestionsModel) obj);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `EmojiSuggestionsModel` (`emojis`,`sku`,`url`,`gifURL`,`webpURL`,`shareTrackers`,`priority`,`emojiId`,`branded`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            protected void bindEntity(SupportSQLiteStatement statement, EmojiSuggestionsModel emojiSuggestionsModel) {
                if (emojiSuggestionsModel.getEmojis() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, emojiSuggestionsModel.getEmojis());
                }
                if (emojiSuggestionsModel.getSku() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, emojiSuggestionsModel.getSku());
                }
                if (emojiSuggestionsModel.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, emojiSuggestionsModel.getUrl());
                }
                if (emojiSuggestionsModel.getGifUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, emojiSuggestionsModel.getGifUrl());
                }
                if (emojiSuggestionsModel.getWebpUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, emojiSuggestionsModel.getWebpUrl());
                }
                if (emojiSuggestionsModel.getShareTrackers() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, emojiSuggestionsModel.getShareTrackers());
                }
                statement.bindLong(7, emojiSuggestionsModel.getPriority());
                if (emojiSuggestionsModel.getEmojiId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, emojiSuggestionsModel.getEmojiId());
                }
                statement.bindLong(9, emojiSuggestionsModel.getBranded());
            }
        };
    }

    /**
     * Returns no type converters, since every column maps directly to a String or an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<EmojiSuggestionsModel> findByEmojis(String emojis) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from EmojiSuggestionsModel where emojis = ?", 1);
        if (emojis == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, emojis);
        }
        // Room throws here if this blocking query is called inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // The cursor is not copied into memory (false), and no cancellation signal is passed
        // (null).
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Indexes are looked up by name once before the loop, so mapping does not depend on
            // the column order of SELECT *. A missing column throws IllegalArgumentException.
            int emojisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "emojis");
            int skuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int gifUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gifURL");
            int webpUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "webpURL");
            int shareTrackersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shareTrackers");
            int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int emojiIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "emojiId");
            int brandedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "branded");
            // Presized to the cursor's row count.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String rowEmojis = cursor.isNull(emojisIndex) ? null : cursor.getString(emojisIndex);
                EmojiSuggestionsModel emojiSuggestionsModel = new EmojiSuggestionsModel(rowEmojis);
                emojiSuggestionsModel.setSku(cursor.isNull(skuIndex) ? null : cursor.getString(skuIndex));
                emojiSuggestionsModel.setUrl(cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex));
                emojiSuggestionsModel.setGifUrl(cursor.isNull(gifUrlIndex) ? null : cursor.getString(gifUrlIndex));
                emojiSuggestionsModel.setWebpUrl(cursor.isNull(webpUrlIndex) ? null : cursor.getString(webpUrlIndex));
                emojiSuggestionsModel.setShareTrackers(cursor.isNull(shareTrackersIndex) ? null : cursor.getString(shareTrackersIndex));
                // priority and branded are read as ints without an isNull check, unlike the string
                // columns.
                emojiSuggestionsModel.setPriority(cursor.getInt(priorityIndex));
                emojiSuggestionsModel.setEmojiId(cursor.isNull(emojiIdIndex) ? null : cursor.getString(emojiIdIndex));
                emojiSuggestionsModel.setBranded(cursor.getInt(brandedIndex));
                result.add(emojiSuggestionsModel);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}

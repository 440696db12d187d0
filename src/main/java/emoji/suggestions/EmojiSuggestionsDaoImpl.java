package emoji.suggestions;

import android.database.Cursor;

import androidx.room.k_2;
import androidx.room.w_2;
import androidx.room.z_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the EmojiSuggestionsModel table. Both adapters write the same nine columns in the same
 * order, and findByEmojis reads them back by name.
 */
public final class EmojiSuggestionsDaoImpl implements EmojiSuggestionsDao {
    private final w_2 database;
    private final k_2 insertionAdapter;
    private final k_2 replaceAdapter;

    public EmojiSuggestionsDaoImpl(w_2 database) {
        this.database = database;
        // With INSERT OR ABORT, a row that breaks a table constraint makes the statement fail. It
        // does not overwrite the existing row.
        this.insertionAdapter = new k_2(database) {
            @Override
            protected void bind(f2.k_2 statement, Object obj) {
                bindEntity(statement, (EmojiSuggestionsModel) obj);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `EmojiSuggestionsModel` (`emojis`,`sku`,`url`,`gifURL`,`webpURL`,`shareTrackers`,`priority`,`emojiId`,`branded`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Bind positions 1 to 9 must follow the column list in createQuery. If one is
            // reordered and the other is not, values land in the wrong columns. Only the String
            // fields get a null branch.
            protected void bindEntity(f2.k_2 statement, EmojiSuggestionsModel emojiSuggestionsModel) {
                if (emojiSuggestionsModel.getEmojis() == null) {
                    statement.K0(1);
                } else {
                    statement.y(1, emojiSuggestionsModel.getEmojis());
                }
                if (emojiSuggestionsModel.getSku() == null) {
                    statement.K0(2);
                } else {
                    statement.y(2, emojiSuggestionsModel.getSku());
                }
                if (emojiSuggestionsModel.getUrl() == null) {
                    statement.K0(3);
                } else {
                    statement.y(3, emojiSuggestionsModel.getUrl());
                }
                if (emojiSuggestionsModel.getGifUrl() == null) {
                    statement.K0(4);
                } else {
                    statement.y(4, emojiSuggestionsModel.getGifUrl());
                }
                if (emojiSuggestionsModel.getWebpUrl() == null) {
                    statement.K0(5);
                } else {
                    statement.y(5, emojiSuggestionsModel.getWebpUrl());
                }
                if (emojiSuggestionsModel.getShareTrackers() == null) {
                    statement.K0(6);
                } else {
                    statement.y(6, emojiSuggestionsModel.getShareTrackers());
                }
                // priority and branded are primitive ints, so they are always bound as numbers and
                // never need a null check.
                statement.g0(7, emojiSuggestionsModel.getPriority());
                if (emojiSuggestionsModel.getEmojiId() == null) {
                    statement.K0(8);
                } else {
                    statement.y(8, emojiSuggestionsModel.getEmojiId());
                }
                statement.g0(9, emojiSuggestionsModel.getBranded());
            }
        };
        // With INSERT OR REPLACE, SQLite deletes any row that conflicts on a constraint and then
        // inserts this one. Its bind body repeats the insertion adapter's, so the two must change
        // together.
        this.replaceAdapter = new k_2(database) {
            @Override
            protected void bind(f2.k_2 statement, Object obj) {
                bindEntity(statement, (EmojiSuggestionsModel) obj);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `EmojiSuggestionsModel` (`emojis`,`sku`,`url`,`gifURL`,`webpURL`,`shareTrackers`,`priority`,`emojiId`,`branded`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Same positions and same null handling as the insertion adapter's bindEntity.
            protected void bindEntity(f2.k_2 statement, EmojiSuggestionsModel emojiSuggestionsModel) {
                if (emojiSuggestionsModel.getEmojis() == null) {
                    statement.K0(1);
                } else {
                    statement.y(1, emojiSuggestionsModel.getEmojis());
                }
                if (emojiSuggestionsModel.getSku() == null) {
                    statement.K0(2);
                } else {
                    statement.y(2, emojiSuggestionsModel.getSku());
                }
                if (emojiSuggestionsModel.getUrl() == null) {
                    statement.K0(3);
                } else {
                    statement.y(3, emojiSuggestionsModel.getUrl());
                }
                if (emojiSuggestionsModel.getGifUrl() == null) {
                    statement.K0(4);
                } else {
                    statement.y(4, emojiSuggestionsModel.getGifUrl());
                }
                if (emojiSuggestionsModel.getWebpUrl() == null) {
                    statement.K0(5);
                } else {
                    statement.y(5, emojiSuggestionsModel.getWebpUrl());
                }
                if (emojiSuggestionsModel.getShareTrackers() == null) {
                    statement.K0(6);
                } else {
                    statement.y(6, emojiSuggestionsModel.getShareTrackers());
                }
                statement.g0(7, emojiSuggestionsModel.getPriority());
                if (emojiSuggestionsModel.getEmojiId() == null) {
                    statement.K0(8);
                } else {
                    statement.y(8, emojiSuggestionsModel.getEmojiId());
                }
                statement.g0(9, emojiSuggestionsModel.getBranded());
            }
        };
    }

    /**
     * No type converters are needed because every column maps to a String or an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<EmojiSuggestionsModel> findByEmojis(String emojis) {
        // This is an exact, case-sensitive equality match on one parameter, not a prefix or LIKE
        // search.
        z_2 query = z_2.d("SELECT * from EmojiSuggestionsModel where emojis = ?", 1);
        if (emojis == null) {
            query.K0(1);
        } else {
            query.y(1, emojis);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = d2.b_2.c(this.database, query, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not have to match
            // the adapters' INSERT order.
            int emojisIndex = d2.a_2.e(cursor, "emojis");
            int skuIndex = d2.a_2.e(cursor, "sku");
            int urlIndex = d2.a_2.e(cursor, "url");
            int gifUrlIndex = d2.a_2.e(cursor, "gifURL");
            int webpUrlIndex = d2.a_2.e(cursor, "webpURL");
            int shareTrackersIndex = d2.a_2.e(cursor, "shareTrackers");
            int priorityIndex = d2.a_2.e(cursor, "priority");
            int emojiIdIndex = d2.a_2.e(cursor, "emojiId");
            int brandedIndex = d2.a_2.e(cursor, "branded");
            // The list is presized to the cursor's row count. An empty result gives an empty list,
            // never null.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL column is read as a Java null and is not replaced by the model's ""
                // default.
                String rowEmojis = cursor.isNull(emojisIndex) ? null : cursor.getString(emojisIndex);
                EmojiSuggestionsModel emojiSuggestionsModel = new EmojiSuggestionsModel(rowEmojis);
                emojiSuggestionsModel.setSku(cursor.isNull(skuIndex) ? null : cursor.getString(skuIndex));
                emojiSuggestionsModel.setUrl(cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex));
                emojiSuggestionsModel.setGifUrl(cursor.isNull(gifUrlIndex) ? null : cursor.getString(gifUrlIndex));
                emojiSuggestionsModel.setWebpUrl(cursor.isNull(webpUrlIndex) ? null : cursor.getString(webpUrlIndex));
                emojiSuggestionsModel.setShareTrackers(cursor.isNull(shareTrackersIndex) ? null : cursor.getString(shareTrackersIndex));
                emojiSuggestionsModel.setPriority(cursor.getInt(priorityIndex));
                emojiSuggestionsModel.setEmojiId(cursor.isNull(emojiIdIndex) ? null : cursor.getString(emojiIdIndex));
                emojiSuggestionsModel.setBranded(cursor.getInt(brandedIndex));
                result.add(emojiSuggestionsModel);
            }
            return result;
        } finally {
            cursor.close();
            query.h();
        }
    }
}

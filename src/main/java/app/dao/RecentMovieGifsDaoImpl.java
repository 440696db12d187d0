/*
 * Prepares an insert-or-replace for RecentMovieGifsModel rows: id, GIF URL, pack id, height,
 * width, impression and share URLs, and timestamp are bound to parameters 1 to 8 in that order,
 * and an existing row with the same id is replaced.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.gifs.RecentMovieGifsModel;

import java.util.Collections;
import java.util.List;

public final class RecentMovieGifsDaoImpl implements RecentMovieGifDao {

    private final RoomDatabase database;

    /**
     * Raw-typed adapter: bind casts every object to RecentMovieGifsModel, so writes must pass that
     * type or they throw ClassCastException.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public RecentMovieGifsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `RecentMovieGifsModel` (`id`,`gifUrl`,`gifPackId`,`height`,`width`,`impressionURL`,`shareURL`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                bindEntity(statement, (RecentMovieGifsModel) model);
            }

            protected void bindEntity(SupportSQLiteStatement statement, RecentMovieGifsModel model) {
                // Here id is a string and is bound with bindString, unlike the numeric pack id,
                // height and width in parameters 3 to 5.
                if (model.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, model.id);
                }
                if (model.gifUrl == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, model.gifUrl);
                }
                // Nullable numbers are unboxed only after their null check, and a null stores SQL
                // NULL.
                if (model.gifPackId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, model.gifPackId);
                }
                if (model.height == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, model.height);
                }
                if (model.width == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, model.width);
                }
                if (model.impressionURL == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, model.impressionURL);
                }
                if (model.shareURL == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, model.shareURL);
                }
                // timestamp goes to parameter 8 with bindLong; each bind position must match the
                // column order listed in createQuery.
                statement.bindLong(8, model.timestamp);
            }
        };
    }

    /**
     * No type converters are needed, because every column is bound as a string, long or NULL.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}

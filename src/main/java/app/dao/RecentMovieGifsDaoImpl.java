package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.gifs.RecentMovieGifsModel;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for RecentMovieGifsModel. It holds a single insertion adapter.
 */
public final class RecentMovieGifsDaoImpl implements RecentMovieGifDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    public RecentMovieGifsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // The eight placeholders map by position to these columns, with impressionURL and
                // shareURL before timestamp. OR REPLACE deletes a conflicting row before writing
                // the new one.
                return "INSERT OR REPLACE INTO `RecentMovieGifsModel` (`id`,`gifUrl`,`gifPackId`,`height`,`width`,`impressionURL`,`shareURL`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                android.support.v4.media.a_2.a(model);
                bindEntity(statement, null);
            }

            // Binding always fails for this entity.
            protected void bindEntity(SupportSQLiteStatement statement, RecentMovieGifsModel model) {
                throw null;
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}

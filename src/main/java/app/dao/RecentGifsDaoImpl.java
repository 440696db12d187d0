package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.gifs.RecentGifsModel;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for RecentGifsModel. It holds a single insertion adapter.
 */
public final class RecentGifsDaoImpl implements RecentGifDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    public RecentGifsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // The seven placeholders map by position to these columns. OR REPLACE deletes a
                // conflicting row before writing the new one.
                return "INSERT OR REPLACE INTO `RecentGifsModel` (`id`,`gifUrl`,`gifWebp`,`gifPackId`,`height`,`width`,`timestamp`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                android.support.v4.media.a_2.a(model);
                bindEntity(statement, null);
            }

            // Binding always fails for this entity.
            protected void bindEntity(SupportSQLiteStatement statement, RecentGifsModel model) {
                throw null;
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}

/*
 * Prepares an insert-or-replace for RecentGifsModel rows, binding its id, URLs, pack id, size and
 * timestamp by position; saving a model whose id already exists overwrites that row. The database
 * is kept to compile the statement against.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.gifs.RecentGifsModel;

import java.util.Collections;
import java.util.List;

public final class RecentGifsDaoImpl implements RecentGifDao {

    private final RoomDatabase database;

    /**
     * Raw type: the adapter accepts any Object and bind casts it to RecentGifsModel, so passing
     * any other type throws ClassCastException when it is bound.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public RecentGifsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `RecentGifsModel` (`id`,`gifUrl`,`gifWebp`,`gifPackId`,`height`,`width`,`timestamp`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                // Delegates to the typed binder because the raw generic signature gives bind an
                // Object parameter.
                bindEntity(statement, (RecentGifsModel) model);
            }

            protected void bindEntity(SupportSQLiteStatement statement, RecentGifsModel model) {
                // Each nullable field binds SQL NULL when absent; the numeric fields are unboxed
                // only after their null check, which avoids a NullPointerException.
                if (model.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, model.id);
                }
                if (model.gifUrl == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, model.gifUrl);
                }
                if (model.gifWebp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, model.gifWebp);
                }
                if (model.gifPackId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, model.gifPackId);
                }
                if (model.height == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, model.height);
                }
                if (model.width == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, model.width);
                }
                statement.bindLong(7, model.timestamp);
            }
        };
    }

    /**
     * No type converters are needed, as every field binds as a string, number or NULL.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}

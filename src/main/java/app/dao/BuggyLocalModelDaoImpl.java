/*
 * Builds the prepared statements for writing BuggyLocalModel rows: an insert-or-replace keyed by
 * id, a delete by id, and a shared statement that sets a timestamp on rows matched by gifText.
 * Each adapter binds a model's fields by position into the SQL it supplies, and a null gifText is
 * stored as SQL NULL. The database handle is kept so the statements can be compiled against it.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.content.gifMovies.data.models.BuggyLocalModel;

import java.util.Collections;
import java.util.List;

public final class BuggyLocalModelDaoImpl implements MovieGifDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<BuggyLocalModel> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<BuggyLocalModel> deletionAdapter;

    private final SharedSQLiteStatement updateTimestampStatement;

    public BuggyLocalModelDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<BuggyLocalModel>(database) {
            @Override
            protected String createQuery() {
                // Because of OR REPLACE, inserting a model whose id already exists removes the old
                // row and writes the new one instead of failing on the conflict.
                return "INSERT OR REPLACE INTO `BuggyLocalModel` (`id`,`gifText`,`timeStamp`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BuggyLocalModel model) {
                statement.bindLong(1, model.id);
                String gifText = model.gifText;
                if (gifText == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, gifText);
                }
                statement.bindLong(3, model.timeStamp);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<BuggyLocalModel>(database) {
            @Override
            protected String createQuery() {
                // Only id is bound, so passing any model with a matching id removes that row,
                // whatever its other fields hold.
                return "DELETE FROM `BuggyLocalModel` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BuggyLocalModel model) {
                statement.bindLong(1, model.id);
            }
        };
        this.updateTimestampStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE ContentSearchedModel SET timestamp = ? WHERE gifText = ?";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}

/*
 * Stores and reads PersonalisedDictModel rows through Room. Reads acquire a pooled query, run it
 * for a cursor, map each row's id, path, isUpdated and version into a new model, and release the
 * cursor and query in finally. Writes open a transaction, run a prepared adapter or shared
 * statement, mark success and then end the transaction, so a thrown error rolls the change back.
 * Booleans are stored as 1 and 0, and absent strings or versions as SQL NULL.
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

import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PersonalisedDictDaoImpl implements PersonalisedDictDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<PersonalisedDictModel> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<PersonalisedDictModel> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<PersonalisedDictModel> updateAdapter;

    private final SharedSQLiteStatement setUpdatedStatement;

    public PersonalisedDictDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PersonalisedDictModel>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE makes writing a model whose id already exists overwrite that row, so
                // insertAll can re-save records that are already stored without a conflict error.
                return "INSERT OR REPLACE INTO `PersonalisedDictModel` (`id`,`path`,`isUpdated`,`version`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PersonalisedDictModel personalisedDictModel) {
                if (personalisedDictModel.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, personalisedDictModel.getId());
                }
                if (personalisedDictModel.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, personalisedDictModel.getPath());
                }
                // isUpdated becomes 1 for true and 0 for false, which matches the != 0 test used
                // when the column is read back.
                statement.bindLong(3, personalisedDictModel.isUpdated() ? 1L : 0L);
                if (personalisedDictModel.getVersion() == null) {
                    statement.bindNull(4);
                } else {
                    // version is an Integer, so it is unboxed only after the null check; a missing
                    // version is stored as SQL NULL and read back as null.
                    statement.bindLong(4, personalisedDictModel.getVersion().intValue());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PersonalisedDictModel>(database) {
            @Override
            protected String createQuery() {
                // Deletes by id alone; a null id binds NULL, and since `id = NULL` is never true
                // in SQL, nothing is deleted.
                return "DELETE FROM `PersonalisedDictModel` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PersonalisedDictModel personalisedDictModel) {
                if (personalisedDictModel.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, personalisedDictModel.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PersonalisedDictModel>(database) {
            @Override
            protected String createQuery() {
                // Parameters 1 to 4 carry the new values and 5 finds the row; both id bindings
                // come from getId, so an update never changes a row's id. OR ABORT makes a
                // constraint failure throw and undo the statement.
                return "UPDATE OR ABORT `PersonalisedDictModel` SET `id` = ?,`path` = ?,`isUpdated` = ?,`version` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PersonalisedDictModel personalisedDictModel) {
                if (personalisedDictModel.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, personalisedDictModel.getId());
                }
                if (personalisedDictModel.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, personalisedDictModel.getPath());
                }
                statement.bindLong(3, personalisedDictModel.isUpdated() ? 1L : 0L);
                if (personalisedDictModel.getVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, personalisedDictModel.getVersion().intValue());
                }
                if (personalisedDictModel.getId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, personalisedDictModel.getId());
                }
            }
        };
        this.setUpdatedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE PersonalisedDictModel SET isUpdated = ? WHERE id = ?";
            }
        };
    }

    /**
     * Returns an empty list of type converters, since every column here is bound as a plain
     * string, long or NULL.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public final List<PersonalisedDictModel> queryAll() {
        // No placeholders, so zero arguments; the pooled query goes back to Room's pool in the
        // finally block and must not be used after this method returns.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PersonalisedDictModel", 0);
        // Room's check that this blocking read is not running inside a suspending transaction; it
        // throws if it is.
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first; no cancellation signal is
        // passed.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indexes are looked up once by name so the loop reads by position; a missing
            // column throws IllegalArgumentException before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int isUpdatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUpdated");
            int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            // Presized to the row count; an empty table returns an empty list rather than null.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PersonalisedDictModel model = new PersonalisedDictModel();
                model.setId(cursor.isNull(idIndex) ? null : cursor.getString(idIndex));
                model.setPath(cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex));
                // Any non-zero stored value reads as true, so 1 maps to true and 0 to false.
                model.setUpdated(cursor.getInt(isUpdatedIndex) != 0);
                model.setVersion(cursor.isNull(versionIndex) ? null : Integer.valueOf(cursor.getInt(versionIndex)));
                result.add(model);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final long insertModel(PersonalisedDictModel personalisedDictModel) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the rowid SQLite reports for the written row; the id column holds a string,
            // so this number is not the model's id.
            long rowId = this.insertionAdapter.insertAndReturnId(personalisedDictModel);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void insertAll(List<PersonalisedDictModel> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All models go in under the one transaction, so a failure partway through also rolls
            // back the rows written before it.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final List<PersonalisedDictModel> queryByUpdated(boolean isUpdated) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PersonalisedDictModel WHERE isUpdated = ?", 1);
        // The boolean is bound as 1 or 0 to match how isUpdated is stored, so queryByUpdated(true)
        // returns the rows saved with isUpdated true.
        query.bindLong(1, isUpdated ? 1L : 0L);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int isUpdatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUpdated");
            int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PersonalisedDictModel model = new PersonalisedDictModel();
                model.setId(cursor.isNull(idIndex) ? null : cursor.getString(idIndex));
                model.setPath(cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex));
                model.setUpdated(cursor.getInt(isUpdatedIndex) != 0);
                model.setVersion(cursor.isNull(versionIndex) ? null : Integer.valueOf(cursor.getInt(versionIndex)));
                result.add(model);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final int updateUpdatedById(String id, boolean isUpdated) {
        this.database.assertNotSuspendingTransaction();
        // The compiled statement is shared, so bindings made here stay on it until it is released
        // in the outer finally.
        SupportSQLiteStatement statement = this.setUpdatedStatement.acquire();
        statement.bindLong(1, isUpdated ? 1L : 0L);
        // A null id binds NULL, and `id = NULL` matches nothing, so the method then returns 0.
        if (id == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, id);
        }
        int updatedRows;
        try {
            this.database.beginTransaction();
            try {
                // The number of rows whose flag was written, which is 0 when no row has this id.
                updatedRows = statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // Released even when execution throws, so the shared statement can be handed out
            // again.
            this.setUpdatedStatement.release(statement);
        }
        return updatedRows;
    }
}

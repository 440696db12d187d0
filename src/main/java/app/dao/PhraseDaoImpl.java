/*
 * Stores StampedRecord objects in the PhraseModel table, with serialNumber as the id column, text
 * as phrase, level as temp and a nullable timestamp. Writes run an insert, update or delete
 * adapter inside a transaction that commits only after the adapter returns. Reads use pooled
 * queries whose cursor rows are rebuilt into new StampedRecord objects through the four-argument
 * constructor. Both list reads sort newest timestamp first, and every read closes its cursor and
 * releases its query in finally.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.clipboard.StampedRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PhraseDaoImpl implements PhraseDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<StampedRecord> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<StampedRecord> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<StampedRecord> updateAdapter;

    public PhraseDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<StampedRecord>(database) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns a serialNumber of 0 into NULL, so the database assigns a new
                // id for a fresh record, while any other value replaces the row with that id; for
                // example, serialNumber 0 adds a row and serialNumber 5 overwrites row 5.
                return "INSERT OR REPLACE INTO `PhraseModel` (`id`,`phrase`,`temp`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, StampedRecord stampedRecord) {
                statement.bindLong(1, stampedRecord.serialNumber);
                String text = stampedRecord.text;
                if (text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, text);
                }
                statement.bindLong(3, stampedRecord.level);
                Long timestamp = stampedRecord.timestamp;
                // timestamp is a boxed Long; null is stored as SQL NULL, and under the DESC
                // ordering of the list queries such rows come last.
                if (timestamp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, timestamp.longValue());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StampedRecord>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `PhraseModel` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, StampedRecord stampedRecord) {
                // Deletion matches on serialNumber alone; the other fields of the passed record
                // are ignored.
                statement.bindLong(1, stampedRecord.serialNumber);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<StampedRecord>(database) {
            @Override
            protected String createQuery() {
                // Parameters 1 to 4 set the new values and 5 finds the row, both from
                // serialNumber, so an update never moves a record to another id; OR ABORT makes a
                // constraint failure throw and undo the statement.
                return "UPDATE OR ABORT `PhraseModel` SET `id` = ?,`phrase` = ?,`temp` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, StampedRecord stampedRecord) {
                statement.bindLong(1, stampedRecord.serialNumber);
                String text = stampedRecord.text;
                if (text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, text);
                }
                statement.bindLong(3, stampedRecord.level);
                Long timestamp = stampedRecord.timestamp;
                if (timestamp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, timestamp.longValue());
                }
                statement.bindLong(5, stampedRecord.serialNumber);
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public final int deleteAll(List<StampedRecord> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Sums the rows removed for each record in the list; a record whose serialNumber
            // matches no row adds 0, and an empty list returns 0.
            int deletedRows = this.deletionAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
            return deletedRows;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final StampedRecord getById(long id) {
        Long timestamp;
        StampedRecord stampedRecord;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from PhraseModel where id = ?", 1);
        query.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int phraseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase");
            int tempIndex = CursorUtil.getColumnIndexOrThrow(cursor, "temp");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            // Only the first row is read; when no row has this id the method returns null rather
            // than throwing.
            if (cursor.moveToFirst()) {
                long rowId = cursor.getLong(idIndex);
                String phrase = cursor.isNull(phraseIndex) ? null : cursor.getString(phraseIndex);
                int temp = cursor.getInt(tempIndex);
                if (cursor.isNull(timestampIndex)) {
                    timestamp = null;
                } else {
                    timestamp = Long.valueOf(cursor.getLong(timestampIndex));
                }
                stampedRecord = new StampedRecord(rowId, phrase, temp, timestamp);
            } else {
                stampedRecord = null;
            }
            return stampedRecord;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final List<StampedRecord> queryAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from PhraseModel ORDER BY timestamp DESC", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int phraseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase");
            int tempIndex = CursorUtil.getColumnIndexOrThrow(cursor, "temp");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            // Presized to the row count; an empty table yields an empty list.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long rowId = cursor.getLong(idIndex);
                String phrase = cursor.isNull(phraseIndex) ? null : cursor.getString(phraseIndex);
                int temp = cursor.getInt(tempIndex);
                Long timestamp = cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex));
                result.add(new StampedRecord(rowId, phrase, temp, timestamp));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final Long insertModel(StampedRecord stampedRecord) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Boxes the rowid returned by the adapter; for a serialNumber of 0 this is the id the
            // database just assigned, and the passed record is not updated with it here.
            Long rowId = Long.valueOf(this.insertionAdapter.insertAndReturnId(stampedRecord));
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final List<StampedRecord> queryByIds(List<Long> list) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("Select * from PhraseModel where id IN (");
        // A null list becomes a single NULL placeholder, and `id IN (NULL)` matches no row, so the
        // result is empty.
        int size = list == null ? 1 : list.size();
        // Appends one comma-separated ? per id, so three ids give "IN (?,?,?)"; an empty list
        // gives "IN ()", which SQLite accepts and which matches nothing.
        StringUtil.appendPlaceholders(builder, size);
        builder.append(") ORDER BY timestamp DESC");
        // The argument count equals the placeholder count, so every slot from 1 to size is bound
        // below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size);
        int i = 1;
        if (list == null) {
            query.bindNull(1);
        } else {
            // Binds ids in list order starting at index 1; a null element binds NULL and matches
            // nothing, so [4, null, 9] binds 4, NULL, 9 and can return only rows 4 and 9.
            for (Long id : list) {
                if (id == null) {
                    query.bindNull(i);
                } else {
                    query.bindLong(i, id.longValue());
                }
                i++;
            }
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int phraseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase");
            int tempIndex = CursorUtil.getColumnIndexOrThrow(cursor, "temp");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long rowId = cursor.getLong(idIndex);
                String phrase = cursor.isNull(phraseIndex) ? null : cursor.getString(phraseIndex);
                int temp = cursor.getInt(tempIndex);
                Long timestamp = cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex));
                result.add(new StampedRecord(rowId, phrase, temp, timestamp));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final int updateModel(StampedRecord stampedRecord) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the number of rows updated, which is 0 when no row has this serialNumber; in
            // that case no row is inserted.
            int updatedRows = this.updateAdapter.handle(stampedRecord);
            this.database.setTransactionSuccessful();
            return updatedRows;
        } finally {
            this.database.endTransaction();
        }
    }
}

/*
 * Stores Prompt records in the contextual_prompt table and exposes three coroutine operations:
 * bulk insert-or-replace, read every row, and delete every row. Each operation hands a Callable to
 * CoroutinesRoom.execute together with the caller's Continuation, so the returned Object is the
 * suspend result as seen from Java. The insertion adapter and the shared delete statement are
 * built once in the constructor and reused by every call. The three JSON converters serve both
 * directions: a column written by a converter's toJson is parsed back by the same converter's
 * fromJson when rows are read.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.ActionsTypeConverter;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.keyboardPrompts.models.PromptPackageTypeConverter;
import com.lorlemex.keyboard.keyboardPrompts.models.Settings;
import com.lorlemex.keyboard.keyboardPrompts.models.SettingsTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ContextualPromptDaoImpl implements SuspendDao {
    private final RoomDatabase database;
    /**
     * Compiles the insert-or-replace statement and binds one Prompt per row; insertItems is its
     * only user.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Holds the delete-all statement; each use must pair acquire with release so the compiled
     * statement can be reused.
     */
    private final SharedSQLiteStatement clearAdapter;
    /**
     * Converter instances live for the whole DAO, and both binding and cursor reading share them.
     */
    private final SettingsTypeConverter settingsConverter = new SettingsTypeConverter();
    private final ActionsTypeConverter actionsConverter = new ActionsTypeConverter();
    private final PromptPackageTypeConverter packageConverter = new PromptPackageTypeConverter();

    public ContextualPromptDaoImpl(RoomDatabase companion) {
        super();
        database = companion;
        // With INSERT OR REPLACE, a new row that conflicts with an existing row on a unique key
        // replaces that row instead of failing the batch.
        insertionAdapter = new EntityInsertionAdapter(companion) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                this.bindValues(supportSQLiteStatement, (Prompt) obj);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `contextual_prompt` (`id`,`priority`,`type`,`brandCampaignId`,`settings`,`actions`,`packageList`) VALUES (?,?,?,?,?,?,?)";
            }

            // Bind positions must follow the column list in createQuery: 1 id, 2 priority, 3 type,
            // 4 brandCampaignId, 5 settings, 6 actions, 7 packageList. Nullable fields are bound
            // as SQL NULL, so getItems can restore them as null rather than 0 or an empty string.
            protected void bindValues(SupportSQLiteStatement sQLiteStatement, Prompt prompt) {
                sQLiteStatement.bindLong(1, prompt.getId());
                if (prompt.getPriority() == null) {
                    sQLiteStatement.bindNull(2);
                } else {
                    sQLiteStatement.bindLong(2, prompt.getPriority().intValue());
                }
                if (prompt.getType() == null) {
                    sQLiteStatement.bindNull(3);
                } else {
                    sQLiteStatement.bindString(3, prompt.getType());
                }
                if (prompt.getBrandCampaignId() == null) {
                    sQLiteStatement.bindNull(4);
                } else {
                    sQLiteStatement.bindString(4, prompt.getBrandCampaignId());
                }
                // If a converter returns null, the column is stored as NULL, and on read that NULL
                // goes back into the same converter's fromJson.
                String json = settingsConverter.toJson(prompt.getSettings());
                if (json == null) {
                    sQLiteStatement.bindNull(5);
                } else {
                    sQLiteStatement.bindString(5, json);
                }
                String json2 = actionsConverter.toJson(prompt.getActions());
                if (json2 == null) {
                    sQLiteStatement.bindNull(6);
                } else {
                    sQLiteStatement.bindString(6, json2);
                }
                String json3 = packageConverter.toJson(prompt.getPackageList());
                if (json3 == null) {
                    sQLiteStatement.bindNull(7);
                } else {
                    sQLiteStatement.bindString(7, json3);
                }
            }
        };
        // Clears the whole table; it has no parameters, so one compiled statement serves every
        // call.
        clearAdapter = new SharedSQLiteStatement(companion) {
            @Override
            public String createQuery() {
                return "DELETE FROM contextual_prompt";
            }
        };
    }

    /**
     * Returns an empty list because the DAO creates its own converter instances and needs none
     * supplied from outside.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertItems(ArrayList arrayList, Continuation continuation) {
        // The true flag asks for transactional execution, and the Callable also opens its own
        // transaction around the batch.
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                // The whole list goes in as one unit: if the second of three prompts fails to
                // insert, endTransaction runs without setTransactionSuccessful and none of the
                // three rows remain.
                database.beginTransaction();
                try {
                    insertionAdapter.insert(arrayList);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getItems(Continuation continuation) {
        // Takes a pooled query with zero bind arguments; acquire.release() in the finally block
        // returns it to the pool.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM contextual_prompt", 0);
        CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs the read outside a transaction, and the cancellation signal goes to
        // execute so that cancelling the coroutine can stop the work.
        return CoroutinesRoom.execute(database, false, createCancellationSignal, new Callable<List<Prompt>>() {
            @Override
            public List<Prompt> call() {
                Cursor query = DBUtil.query(database, acquire, false, null);
                try {
                    // Columns are found by name, so their order in the table does not matter; a
                    // missing column throws before any row is read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "brandCampaignId");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "settings");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "actions");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "packageList");
                    // The list is sized up front to the cursor's row count.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        int i = query.getInt(columnIndexOrThrow);
                        // Priority is tested with isNull so that a NULL column becomes a null
                        // Integer and not 0.
                        Integer valueOf = query.isNull(columnIndexOrThrow2) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow2));
                        String string = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                        String string2 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                        String string3 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                        Settings fromJson = settingsConverter.fromJson(string3);
                        String string4 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        ArrayList<Actions> fromJson2 = actionsConverter.fromJson(string4);
                        String string5 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                        // Arguments follow the Prompt constructor's order: id, priority, type,
                        // brandCampaignId, settings, actions, packageList.
                        arrayList.add(new Prompt(i, valueOf, string, string2, fromJson, fromJson2, packageConverter.fromJson(string5)));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed and the pooled query released even when reading a row
                    // throws.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteItems(Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                // The statement is acquired outside the transaction, and the outer finally
                // releases it even if begin, execute or end throws.
                SupportSQLiteStatement acquire = clearAdapter.acquire();
                Unit result;
                try {
                    database.beginTransaction();
                    try {
                        // Removes every row in contextual_prompt; if it throws, endTransaction
                        // runs without success and the delete is rolled back.
                        acquire.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    clearAdapter.release(acquire);
                }
                return result;
            }
        }, continuation);
    }
}

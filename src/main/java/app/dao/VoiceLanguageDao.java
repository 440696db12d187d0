/*
 * Stores and reads voice-language rows in the SQLite table VoiceLanguagesModel through Room,
 * mapping each row to and from a VoiceLanguagesModel object. The constructor builds three reusable
 * statement adapters, for insert-or-replace, update by ids and delete by ids, and the write
 * methods run them inside a database transaction. The read methods each bind one parameter, run a
 * select, and copy every cursor row column by column into a new model, converting the
 * isVoiceEnabled Boolean to 0 or 1 and back. All methods share the one RoomDatabase, and each
 * first asserts that it is not called inside a suspending transaction, so they are meant for
 * blocking callers.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements VoiceLanguagesDao against one RoomDatabase; an instance holds no row data of its own,
 * only the database and the three prepared-statement adapters, so all state lives in the table.
 */
public final class VoiceLanguageDao implements VoiceLanguagesDao {
    /**
     * Shared by every method: the read methods query through it, and the write methods use it to
     * begin, mark and end the transaction around each adapter call.
     */
    private final RoomDatabase __db;
    /**
     * Used by both insertLanguages and insertLanguage, so both get the same INSERT OR REPLACE
     * behaviour on a repeated key.
     */
    private final EntityInsertionAdapter<VoiceLanguagesModel> __insertionAdapterOfVoiceLanguagesModel;
    /**
     * Used only by updateLanguage; it matches the row to change by the model's ids value.
     */
    private final EntityDeletionOrUpdateAdapter<VoiceLanguagesModel> __updateAdapterOfVoiceLanguagesModel;
    /**
     * Used only by deleteLanguages; like the update adapter it locates rows solely by ids.
     */
    private final EntityDeletionOrUpdateAdapter<VoiceLanguagesModel> __deletionAdapterOfVoiceLanguagesModel;

    /**
     * Returns an empty list because no type converters are involved: the one non-primitive
     * mapping, Boolean to integer for isVoiceEnabled, is written out by hand in the bind methods
     * and row readers below.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The adapters hold only their SQL and the bind order. The statements run later against the
     * given database when insert, update or handle is called.
     */
    public VoiceLanguageDao(RoomDatabase __db) {
        this.__db = __db;
        // With OR REPLACE, when the new row breaks a uniqueness constraint of the table SQLite
        // deletes the clashing row and inserts the new one, so inserting a model whose key is
        // already stored overwrites that row instead of throwing.
        this.__insertionAdapterOfVoiceLanguagesModel = new EntityInsertionAdapter<VoiceLanguagesModel>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `VoiceLanguagesModel` (`ids`,`keyboardLayoutIds`,`shortName`,`description`,`googleSpeechIdentifier`,`keyboardLanguageId`,`noInternet`,`pause`,`processing`,`retry`,`speak`,`speakNow`,`isVoiceEnabled`,`listening`,`longName`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds the sixteen placeholders in exactly the order of the column list in
            // createQuery, 1 for ids through 16 for timestamp; adding, removing or reordering a
            // column means changing both places together. Every field is nullable and a null is
            // bound as SQL NULL rather than unboxed.
            public void bind(SupportSQLiteStatement stmt, VoiceLanguagesModel value) {
                // The null check must come before the (long) cast, because casting a null Integer
                // unboxes it and throws NullPointerException.
                Integer _tmp = value.ids;
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, (long) _tmp);
                }
                if (value.getKeyboardLayoutIds() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKeyboardLayoutIds());
                }
                if (value.getShortName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getShortName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                if (value.getGoogleSpeechIdentifier() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGoogleSpeechIdentifier());
                }
                if (value.getKeyboardLanguageId() == null) {
                    stmt.bindNull(6);
                } else {
                    // keyboardLanguageId is an Integer, so it is unboxed with intValue and widened
                    // to the long that bindLong expects; the value is unchanged, for example 7 is
                    // bound as 7L.
                    stmt.bindLong(6, (long) value.getKeyboardLanguageId().intValue());
                }
                if (value.getNoInternet() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNoInternet());
                }
                if (value.getPause() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPause());
                }
                if (value.getProcessing() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getProcessing());
                }
                if (value.getRetry() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getRetry());
                }
                if (value.getSpeak() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSpeak());
                }
                if (value.getSpeakNow() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSpeakNow());
                }
                // Maps the Boolean to an SQLite integer with three outcomes: true becomes 1, false
                // becomes 0 and null stays null and is bound as NULL below. The readers turn any
                // non-zero value back into true.
                Integer _tmp2 = value.getVoiceEnabled() == null ? null : value.getVoiceEnabled() ? 1 : 0;
                if (_tmp2 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, (long) _tmp2.intValue());
                }
                if (value.getListening() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getListening());
                }
                if (value.getLongName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getLongName());
                }
                // timestamp is stored as a plain long; getLanguagesByStatus sorts on this column,
                // so a null here places the row after all dated rows in that method's result.
                if (value.timestamp == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, (long) value.timestamp.longValue());
                }
            }
        };
        // OR ABORT makes a constraint violation abort this statement and throw instead of
        // replacing rows. The statement has seventeen placeholders: the sixteen SET values in
        // insert order plus the ids used in the WHERE clause.
        this.__updateAdapterOfVoiceLanguagesModel = new EntityDeletionOrUpdateAdapter<VoiceLanguagesModel>(__db) {
            public String createQuery() {
                return "UPDATE OR ABORT `VoiceLanguagesModel` SET `ids` = ?,`keyboardLayoutIds` = ?,`shortName` = ?,`description` = ?,`googleSpeechIdentifier` = ?,`keyboardLanguageId` = ?,`noInternet` = ?,`pause` = ?,`processing` = ?,`retry` = ?,`speak` = ?,`speakNow` = ?,`isVoiceEnabled` = ?,`listening` = ?,`longName` = ?,`timestamp` = ? WHERE `ids` = ?";
            }

            // Positions 1 to 16 are bound exactly as in the insertion adapter; only position 17 is
            // extra.
            public void bind(SupportSQLiteStatement stmt, VoiceLanguagesModel value) {
                Integer _tmp = value.ids;
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, (long) _tmp);
                }
                if (value.getKeyboardLayoutIds() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKeyboardLayoutIds());
                }
                if (value.getShortName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getShortName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                if (value.getGoogleSpeechIdentifier() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGoogleSpeechIdentifier());
                }
                if (value.getKeyboardLanguageId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, (long) value.getKeyboardLanguageId().intValue());
                }
                if (value.getNoInternet() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNoInternet());
                }
                if (value.getPause() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPause());
                }
                if (value.getProcessing() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getProcessing());
                }
                if (value.getRetry() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getRetry());
                }
                if (value.getSpeak() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSpeak());
                }
                if (value.getSpeakNow() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSpeakNow());
                }
                Integer _tmp2 = value.getVoiceEnabled() == null ? null : value.getVoiceEnabled() ? 1 : 0;
                if (_tmp2 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, (long) _tmp2.intValue());
                }
                if (value.getListening() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getListening());
                }
                if (value.getLongName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getLongName());
                }
                if (value.timestamp == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, (long) value.timestamp.longValue());
                }
                // Position 17 binds ids again for the WHERE clause, and since SET writes the same
                // ids back, an update always keeps the row's key. A null ids gives WHERE ids =
                // NULL, which matches no row in SQL, so handle then reports 0 rows changed.
                Integer _tmp3 = value.ids;
                if (_tmp3 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, (long) _tmp3.intValue());
                }
            }
        };
        // Deletes by ids alone, so every other field of the model passed in is ignored when
        // choosing the row.
        this.__deletionAdapterOfVoiceLanguagesModel = new EntityDeletionOrUpdateAdapter<VoiceLanguagesModel>(__db) {
            public String createQuery() {
                return "DELETE FROM `VoiceLanguagesModel` WHERE `ids` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, VoiceLanguagesModel value) {
                // As in the update, a null ids binds NULL and the comparison never holds, so such
                // a model deletes nothing and adds 0 to the count.
                Integer _tmp = value.ids;
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, (long) _tmp.intValue());
                }
            }
        };
    }

    /**
     * Despite its name this selects the rows whose ids column equals id, so the list normally
     * holds zero or one model depending on the table's key; an unknown id gives an empty list, not
     * null.
     */
    @Override
    public List<VoiceLanguagesModel> getLanguagesByCategory(int id) {
        final String _sql = "select * from VoiceLanguagesModel where  ids =  ?";
        // Takes a statement from Room's pool with room for one argument; it has to be handed back
        // with release on both the success path and the error path below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) id);
        // Throws if the caller is inside a suspending transaction, since this method blocks while
        // the query runs.
        this.__db.assertNotSuspendingTransaction();
        // The false argument returns the cursor as it is rather than a copy, and null means no
        // cancellation signal, so the query cannot be cancelled once started.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, and then reused for
            // every row; getColumnIndexOrThrow throws if the table lacks a column, which the catch
            // block below turns into close, release and rethrow.
            int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
            int _cursorIndexOfKeyboardLayoutIds = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLayoutIds");
            int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfGoogleSpeechIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "googleSpeechIdentifier");
            int _cursorIndexOfKeyboardLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLanguageId");
            int _cursorIndexOfNoInternet = CursorUtil.getColumnIndexOrThrow(_cursor, "noInternet");
            int _cursorIndexOfPause = CursorUtil.getColumnIndexOrThrow(_cursor, "pause");
            int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "processing");
            int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
            int _cursorIndexOfSpeak = CursorUtil.getColumnIndexOrThrow(_cursor, "speak");
            int _cursorIndexOfSpeakNow = CursorUtil.getColumnIndexOrThrow(_cursor, "speakNow");
            int _cursorIndexOfVoiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceEnabled");
            int _cursorIndexOfListening = CursorUtil.getColumnIndexOrThrow(_cursor, "listening");
            int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // Sized to the row count up front so the list does not grow while rows are added.
            List<VoiceLanguagesModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // ids is passed to the constructor while every other column is applied through a
                // setter; each column is tested with isNull first, because getInt and getString
                // cannot represent SQL NULL.
                VoiceLanguagesModel _item = new VoiceLanguagesModel(!_cursor.isNull(_cursorIndexOfIds) ? Integer.valueOf(_cursor.getInt(_cursorIndexOfIds)) : null);
                _item.setKeyboardLayoutIds(!_cursor.isNull(_cursorIndexOfKeyboardLayoutIds) ? _cursor.getString(_cursorIndexOfKeyboardLayoutIds) : null);
                _item.setShortName(!_cursor.isNull(_cursorIndexOfShortName) ? _cursor.getString(_cursorIndexOfShortName) : null);
                _item.setDescription(!_cursor.isNull(_cursorIndexOfDescription) ? _cursor.getString(_cursorIndexOfDescription) : null);
                _item.setGoogleSpeechIdentifier(!_cursor.isNull(_cursorIndexOfGoogleSpeechIdentifier) ? _cursor.getString(_cursorIndexOfGoogleSpeechIdentifier) : null);
                _item.setKeyboardLanguageId(!_cursor.isNull(_cursorIndexOfKeyboardLanguageId) ? Integer.valueOf(_cursor.getInt(_cursorIndexOfKeyboardLanguageId)) : null);
                _item.setNoInternet(_cursor.isNull(_cursorIndexOfNoInternet) ? null : _cursor.getString(_cursorIndexOfNoInternet));
                _item.setPause(_cursor.isNull(_cursorIndexOfPause) ? null : _cursor.getString(_cursorIndexOfPause));
                _item.setProcessing(_cursor.isNull(_cursorIndexOfProcessing) ? null : _cursor.getString(_cursorIndexOfProcessing));
                _item.setRetry(_cursor.isNull(_cursorIndexOfRetry) ? null : _cursor.getString(_cursorIndexOfRetry));
                _item.setSpeak(_cursor.isNull(_cursorIndexOfSpeak) ? null : _cursor.getString(_cursorIndexOfSpeak));
                _item.setSpeakNow(_cursor.isNull(_cursorIndexOfSpeakNow) ? null : _cursor.getString(_cursorIndexOfSpeakNow));
                // Reads isVoiceEnabled as an Integer so that NULL can be told apart from 0 before
                // it is turned into a Boolean.
                Integer _tmp = null;
                if (!_cursor.isNull(_cursorIndexOfVoiceEnabled)) {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfVoiceEnabled));
                }
                // Any non-zero value becomes true, so 1 gives true, 0 gives false and NULL gives
                // null, which mirrors the 1, 0 or NULL written by the bind methods.
                _item.setVoiceEnabled(_tmp == null ? null : Boolean.valueOf(_tmp != 0));
                _item.setListening(_cursor.isNull(_cursorIndexOfListening) ? null : _cursor.getString(_cursorIndexOfListening));
                _item.setLongName(_cursor.isNull(_cursorIndexOfLongName) ? null : _cursor.getString(_cursorIndexOfLongName));
                // timestamp is a public field set directly; NULL stays null instead of becoming 0,
                // which getLong would return.
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.timestamp = null;
                } else {
                    _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _result.add(_item);
            }
            // Closes the cursor and returns the statement to the pool before returning; the catch
            // block repeats both steps for any Throwable and rethrows it unchanged, so neither
            // resource is held after a failure.
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    /**
     * Inserts the whole list in one transaction: if any row fails, setTransactionSuccessful is
     * never reached, endTransaction rolls back, and none of the list is kept.
     */
    @Override
    public long[] insertLanguages(List<VoiceLanguagesModel> models) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns one row id per model in list order, for example three models give an array
            // of length three; an empty list gives an empty array.
            long[] _result = this.__insertionAdapterOfVoiceLanguagesModel.insertAndReturnIdsArray(models);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the keyboardLanguageId of every row, with no filtering, deduplication or defined
     * order, so duplicates and null entries can both appear; an empty table gives an empty list.
     */
    @Override
    public List<Integer> getAllLanguages() {
        final String _sql = "select keyboardLanguageId from VoiceLanguagesModel";
        // Zero arguments are needed because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            List<Integer> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The query selects a single column, so index 0 is used directly instead of a name
                // lookup; NULL is kept as a null list element rather than turned into 0.
                Integer _item = !_cursor.isNull(0) ? Integer.valueOf(_cursor.getInt(0)) : null;
                _result.add(_item);
            }
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    /**
     * Selects every row whose keyboardLanguageId equals id, so several models can come back for
     * one value; rows with a NULL keyboardLanguageId are never matched.
     */
    @Override
    public List<VoiceLanguagesModel> getLanguagesByPriority(int id) {
        final String _sql = "select * from VoiceLanguagesModel where  keyboardLanguageId =  ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int is widened to long for bindLong; it is compared numerically with the stored
        // integer.
        _statement.bindLong(_argIndex, (long) id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
            int _cursorIndexOfKeyboardLayoutIds = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLayoutIds");
            int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfGoogleSpeechIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "googleSpeechIdentifier");
            int _cursorIndexOfKeyboardLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLanguageId");
            int _cursorIndexOfNoInternet = CursorUtil.getColumnIndexOrThrow(_cursor, "noInternet");
            int _cursorIndexOfPause = CursorUtil.getColumnIndexOrThrow(_cursor, "pause");
            int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "processing");
            int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
            int _cursorIndexOfSpeak = CursorUtil.getColumnIndexOrThrow(_cursor, "speak");
            int _cursorIndexOfSpeakNow = CursorUtil.getColumnIndexOrThrow(_cursor, "speakNow");
            int _cursorIndexOfVoiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceEnabled");
            int _cursorIndexOfListening = CursorUtil.getColumnIndexOrThrow(_cursor, "listening");
            int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            List<VoiceLanguagesModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                VoiceLanguagesModel _item = new VoiceLanguagesModel(!_cursor.isNull(_cursorIndexOfIds) ? Integer.valueOf(_cursor.getInt(_cursorIndexOfIds)) : null);
                _item.setKeyboardLayoutIds(!_cursor.isNull(_cursorIndexOfKeyboardLayoutIds) ? _cursor.getString(_cursorIndexOfKeyboardLayoutIds) : null);
                _item.setShortName(!_cursor.isNull(_cursorIndexOfShortName) ? _cursor.getString(_cursorIndexOfShortName) : null);
                _item.setDescription(!_cursor.isNull(_cursorIndexOfDescription) ? _cursor.getString(_cursorIndexOfDescription) : null);
                _item.setGoogleSpeechIdentifier(!_cursor.isNull(_cursorIndexOfGoogleSpeechIdentifier) ? _cursor.getString(_cursorIndexOfGoogleSpeechIdentifier) : null);
                _item.setKeyboardLanguageId(!_cursor.isNull(_cursorIndexOfKeyboardLanguageId) ? Integer.valueOf(_cursor.getInt(_cursorIndexOfKeyboardLanguageId)) : null);
                _item.setNoInternet(_cursor.isNull(_cursorIndexOfNoInternet) ? null : _cursor.getString(_cursorIndexOfNoInternet));
                _item.setPause(_cursor.isNull(_cursorIndexOfPause) ? null : _cursor.getString(_cursorIndexOfPause));
                _item.setProcessing(_cursor.isNull(_cursorIndexOfProcessing) ? null : _cursor.getString(_cursorIndexOfProcessing));
                _item.setRetry(_cursor.isNull(_cursorIndexOfRetry) ? null : _cursor.getString(_cursorIndexOfRetry));
                _item.setSpeak(_cursor.isNull(_cursorIndexOfSpeak) ? null : _cursor.getString(_cursorIndexOfSpeak));
                _item.setSpeakNow(_cursor.isNull(_cursorIndexOfSpeakNow) ? null : _cursor.getString(_cursorIndexOfSpeakNow));
                Integer _tmp = null;
                if (!_cursor.isNull(_cursorIndexOfVoiceEnabled)) {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfVoiceEnabled));
                }
                _item.setVoiceEnabled(_tmp == null ? null : Boolean.valueOf(_tmp != 0));
                _item.setListening(_cursor.isNull(_cursorIndexOfListening) ? null : _cursor.getString(_cursorIndexOfListening));
                _item.setLongName(_cursor.isNull(_cursorIndexOfLongName) ? null : _cursor.getString(_cursorIndexOfLongName));
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.timestamp = null;
                } else {
                    _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _result.add(_item);
            }
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    /**
     * Filters on isVoiceEnabled with the boolean bound as 1 or 0, so true matches only rows
     * storing exactly 1 and false only rows storing 0; rows with NULL are returned for neither
     * value. The order of the rows is unspecified.
     */
    @Override
    public List<VoiceLanguagesModel> getLanguagesByEnabled(boolean isOn) {
        final String _sql = "select * from VoiceLanguagesModel where isVoiceEnabled = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Binds 1 for true and 0 for false, the same encoding the adapters write.
        _statement.bindLong(1, (long) (isOn ? 1 : 0));
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
            int _cursorIndexOfKeyboardLayoutIds = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLayoutIds");
            int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfGoogleSpeechIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "googleSpeechIdentifier");
            int _cursorIndexOfKeyboardLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLanguageId");
            int _cursorIndexOfNoInternet = CursorUtil.getColumnIndexOrThrow(_cursor, "noInternet");
            int _cursorIndexOfPause = CursorUtil.getColumnIndexOrThrow(_cursor, "pause");
            int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "processing");
            int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
            int _cursorIndexOfSpeak = CursorUtil.getColumnIndexOrThrow(_cursor, "speak");
            int _cursorIndexOfSpeakNow = CursorUtil.getColumnIndexOrThrow(_cursor, "speakNow");
            int _cursorIndexOfVoiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceEnabled");
            int _cursorIndexOfListening = CursorUtil.getColumnIndexOrThrow(_cursor, "listening");
            int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            List<VoiceLanguagesModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                VoiceLanguagesModel _item = new VoiceLanguagesModel(!_cursor.isNull(_cursorIndexOfIds) ? Integer.valueOf(_cursor.getInt(_cursorIndexOfIds)) : null);
                _item.setKeyboardLayoutIds(!_cursor.isNull(_cursorIndexOfKeyboardLayoutIds) ? _cursor.getString(_cursorIndexOfKeyboardLayoutIds) : null);
                _item.setShortName(!_cursor.isNull(_cursorIndexOfShortName) ? _cursor.getString(_cursorIndexOfShortName) : null);
                _item.setDescription(!_cursor.isNull(_cursorIndexOfDescription) ? _cursor.getString(_cursorIndexOfDescription) : null);
                _item.setGoogleSpeechIdentifier(!_cursor.isNull(_cursorIndexOfGoogleSpeechIdentifier) ? _cursor.getString(_cursorIndexOfGoogleSpeechIdentifier) : null);
                _item.setKeyboardLanguageId(!_cursor.isNull(_cursorIndexOfKeyboardLanguageId) ? Integer.valueOf(_cursor.getInt(_cursorIndexOfKeyboardLanguageId)) : null);
                _item.setNoInternet(_cursor.isNull(_cursorIndexOfNoInternet) ? null : _cursor.getString(_cursorIndexOfNoInternet));
                _item.setPause(_cursor.isNull(_cursorIndexOfPause) ? null : _cursor.getString(_cursorIndexOfPause));
                _item.setProcessing(_cursor.isNull(_cursorIndexOfProcessing) ? null : _cursor.getString(_cursorIndexOfProcessing));
                _item.setRetry(_cursor.isNull(_cursorIndexOfRetry) ? null : _cursor.getString(_cursorIndexOfRetry));
                _item.setSpeak(_cursor.isNull(_cursorIndexOfSpeak) ? null : _cursor.getString(_cursorIndexOfSpeak));
                _item.setSpeakNow(_cursor.isNull(_cursorIndexOfSpeakNow) ? null : _cursor.getString(_cursorIndexOfSpeakNow));
                Integer _tmp = null;
                if (!_cursor.isNull(_cursorIndexOfVoiceEnabled)) {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfVoiceEnabled));
                }
                _item.setVoiceEnabled(_tmp == null ? null : Boolean.valueOf(_tmp != 0));
                _item.setListening(_cursor.isNull(_cursorIndexOfListening) ? null : _cursor.getString(_cursorIndexOfListening));
                _item.setLongName(_cursor.isNull(_cursorIndexOfLongName) ? null : _cursor.getString(_cursorIndexOfLongName));
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.timestamp = null;
                } else {
                    _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _result.add(_item);
            }
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    /**
     * Updates the stored row with the same ids and returns how many rows changed, so 0 means no
     * row had that key and nothing was written.
     */
    @Override
    public int updateLanguage(VoiceLanguagesModel model) {
        this.__db.assertNotSuspendingTransaction();
        // The transaction lets a failing update roll back, since endTransaction in the finally
        // block runs whether or not setTransactionSuccessful was reached.
        this.__db.beginTransaction();
        try {
            int _result = this.__updateAdapterOfVoiceLanguagesModel.handle(model);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Inserts or replaces one model and returns the new row's id; because of OR REPLACE a clashing
     * row is removed first instead of the call failing.
     */
    @Override
    public long insertLanguage(VoiceLanguagesModel model) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The id comes from the same adapter as insertLanguages, so a single insert and a
            // batch insert treat a repeated key the same way.
            long _result = this.__insertionAdapterOfVoiceLanguagesModel.insertAndReturnId(model);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Same filter as getLanguagesByEnabled but sorted newest first by timestamp. SQLite sorts NULL
     * below every number, so in DESC order undated rows come last: timestamps 300, NULL and 100
     * are returned as 300, 100, NULL.
     */
    @Override
    public List<VoiceLanguagesModel> getLanguagesByStatus(boolean b) {
        final String _sql = "select * from VoiceLanguagesModel where isVoiceEnabled = ? ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // true is bound as 1 and false as 0, so only rows holding exactly that value are selected.
        _statement.bindLong(1, (long) (b ? 1 : 0));
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
            int _cursorIndexOfKeyboardLayoutIds = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLayoutIds");
            int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfGoogleSpeechIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "googleSpeechIdentifier");
            int _cursorIndexOfKeyboardLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLanguageId");
            int _cursorIndexOfNoInternet = CursorUtil.getColumnIndexOrThrow(_cursor, "noInternet");
            int _cursorIndexOfPause = CursorUtil.getColumnIndexOrThrow(_cursor, "pause");
            int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "processing");
            int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
            int _cursorIndexOfSpeak = CursorUtil.getColumnIndexOrThrow(_cursor, "speak");
            int _cursorIndexOfSpeakNow = CursorUtil.getColumnIndexOrThrow(_cursor, "speakNow");
            int _cursorIndexOfVoiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceEnabled");
            int _cursorIndexOfListening = CursorUtil.getColumnIndexOrThrow(_cursor, "listening");
            int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            List<VoiceLanguagesModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                VoiceLanguagesModel _item = new VoiceLanguagesModel(!_cursor.isNull(_cursorIndexOfIds) ? Integer.valueOf(_cursor.getInt(_cursorIndexOfIds)) : null);
                _item.setKeyboardLayoutIds(!_cursor.isNull(_cursorIndexOfKeyboardLayoutIds) ? _cursor.getString(_cursorIndexOfKeyboardLayoutIds) : null);
                _item.setShortName(!_cursor.isNull(_cursorIndexOfShortName) ? _cursor.getString(_cursorIndexOfShortName) : null);
                _item.setDescription(!_cursor.isNull(_cursorIndexOfDescription) ? _cursor.getString(_cursorIndexOfDescription) : null);
                _item.setGoogleSpeechIdentifier(!_cursor.isNull(_cursorIndexOfGoogleSpeechIdentifier) ? _cursor.getString(_cursorIndexOfGoogleSpeechIdentifier) : null);
                _item.setKeyboardLanguageId(!_cursor.isNull(_cursorIndexOfKeyboardLanguageId) ? Integer.valueOf(_cursor.getInt(_cursorIndexOfKeyboardLanguageId)) : null);
                _item.setNoInternet(_cursor.isNull(_cursorIndexOfNoInternet) ? null : _cursor.getString(_cursorIndexOfNoInternet));
                _item.setPause(_cursor.isNull(_cursorIndexOfPause) ? null : _cursor.getString(_cursorIndexOfPause));
                _item.setProcessing(_cursor.isNull(_cursorIndexOfProcessing) ? null : _cursor.getString(_cursorIndexOfProcessing));
                _item.setRetry(_cursor.isNull(_cursorIndexOfRetry) ? null : _cursor.getString(_cursorIndexOfRetry));
                _item.setSpeak(_cursor.isNull(_cursorIndexOfSpeak) ? null : _cursor.getString(_cursorIndexOfSpeak));
                _item.setSpeakNow(_cursor.isNull(_cursorIndexOfSpeakNow) ? null : _cursor.getString(_cursorIndexOfSpeakNow));
                Integer _tmp = null;
                if (!_cursor.isNull(_cursorIndexOfVoiceEnabled)) {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfVoiceEnabled));
                }
                // Any non-zero value becomes true, 0 false and NULL null, the same mapping as the
                // other readers.
                _item.setVoiceEnabled(_tmp == null ? null : _tmp.intValue() != 0);
                _item.setListening(_cursor.isNull(_cursorIndexOfListening) ? null : _cursor.getString(_cursorIndexOfListening));
                _item.setLongName(_cursor.isNull(_cursorIndexOfLongName) ? null : _cursor.getString(_cursorIndexOfLongName));
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.timestamp = null;
                } else {
                    _item.timestamp = Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp));
                }
                _result.add(_item);
            }
            // The list is returned before cleanup; the finally block then closes the cursor and
            // releases the statement on this path and on any exception, doing what the catch
            // blocks of the other readers do.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every listed model in one transaction and returns the total rows removed, adding up
     * the count for each model; models whose ids is null or absent add 0, and an empty list
     * removes nothing.
     */
    @Override
    public int deleteLanguages(List<VoiceLanguagesModel> mList) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the delete once per model using its ids; a failure part way
            // through skips setTransactionSuccessful, so endTransaction rolls back the deletes
            // already made in this call.
            int _result = this.__deletionAdapterOfVoiceLanguagesModel.handleMultiple(mList);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }
}

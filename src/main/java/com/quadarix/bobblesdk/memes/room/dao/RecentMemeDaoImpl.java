/*
 * Maps RecentMemeModel rows to and from SQLite through Room. An insertion adapter writes each
 * field into a positional INSERT OR REPLACE, and a deletion adapter removes rows by localId. Two
 * read queries either count the rows or return the newest 36. Tracker lists, share texts and the
 * preview image are stored as strings made by the three converter fields, and the same converter
 * instances parse them back on read. Each public method hands a Callable to CoroutinesRoom.execute
 * and returns its suspend result; each read releases its pooled RoomSQLiteQuery after closing the
 * cursor.
 */
package com.quadarix.bobblesdk.memes.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.room.GeneralConverters;
import com.quadarix.bobblesdk.core.room.ImpressionTrackerConverter;
import com.quadarix.bobblesdk.memes.model.PreviewImageFull;
import com.quadarix.bobblesdk.memes.model.RecentMemeModel;
import com.quadarix.bobblesdk.memes.room.PreviewImageConverter;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RecentMemeDaoImpl implements RecentMemeDao {
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter<RecentMemeModel> __insertionAdapterOfRecentMemeModel;
  
  private final EntityDeletionOrUpdateAdapter<RecentMemeModel> __deletionAdapterOfRecentMemeModel;

  /**
   * Converts both tracker lists, impression and share, so one instance serves two columns on
   * insert and on read.
   */
  private final ImpressionTrackerConverter impressionTrackerConverter = new ImpressionTrackerConverter();

  private final PreviewImageConverter previewImageConverter = new PreviewImageConverter();

  private final GeneralConverters generalConverters = new GeneralConverters();

  /**
   * Both adapters are built once and reuse their compiled statements on every call. Their bind
   * methods read the converter fields through the outer instance, and those fields are already
   * assigned because field initializers run before the constructor body.
   */
  public RecentMemeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentMemeModel = new EntityInsertionAdapter<RecentMemeModel>(__db) {
          @Override
          protected String createQuery() {
            // Placeholders 1 to 10 must line up with the bind indexes below. nullif(?, 0) turns a
            // position of 0 into NULL, so that model is inserted without an explicit localId. Any
            // other position is written as the localId, and OR REPLACE replaces a row that
            // conflicts on a unique key instead of failing. Example: position 0 binds NULL, while
            // position 7 writes localId 7.
            return "INSERT OR REPLACE INTO `RecentMemeModel` (`externalMemeId`,`impressionTrackers`,`previewImageFull`,`provider`,`shareTrackers`,`enableShareTextInKeyboard`,`shareTexts`,`timestamp`,`enableWatermark`,`localId`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
          }
          
          @Override
          protected void bind(SupportSQLiteStatement statement, RecentMemeModel entity) {
            // A missing value goes through bindNull, so the column stores SQL NULL rather than a
            // text value.
            if (entity.getExternalMemeId() == null) {
              statement.bindNull(1);
            } else {
              statement.bindString(1, entity.getExternalMemeId());
            } 
            // _tmp is reused for each converter result, and a null result is stored as NULL; the
            // read path hands that NULL back to the matching converter.
            String _tmp = RecentMemeDaoImpl.this.impressionTrackerConverter.impressionTrackerToString(entity.getImpressionTrackers());
            if (_tmp == null) {
              statement.bindNull(2);
            } else {
              statement.bindString(2, _tmp);
            } 
            _tmp = RecentMemeDaoImpl.this.previewImageConverter.toJson(entity.getPreviewImageFull());
            if (_tmp == null) {
              statement.bindNull(3);
            } else {
              statement.bindString(3, _tmp);
            } 
            if (entity.getProvider() == null) {
              statement.bindNull(4);
            } else {
              statement.bindString(4, entity.getProvider());
            } 
            _tmp = RecentMemeDaoImpl.this.impressionTrackerConverter.impressionTrackerToString(entity.getShareTrackers());
            if (_tmp == null) {
              statement.bindNull(5);
            } else {
              statement.bindString(5, _tmp);
            } 
            // Booleans are stored as 1 or 0, and the read path treats any nonzero value as true.
            statement.bindLong(6, entity.getEnableShareTextInKeyboard() ? 1L : 0L);
            _tmp = RecentMemeDaoImpl.this.generalConverters.listOfStringToString(entity.getShareTexts());
            if (_tmp == null) {
              statement.bindNull(7);
            } else {
              statement.bindString(7, _tmp);
            } 
            statement.bindLong(8, entity.getTimestamp());
            statement.bindLong(9, entity.getEnableWatermark() ? 1L : 0L);
            statement.bindLong(10, entity.getPosition());
          }
        };
    this.__deletionAdapterOfRecentMemeModel = new EntityDeletionOrUpdateAdapter<RecentMemeModel>(__db) {
          @Override
          protected String createQuery() {
            // Only localId picks the row, so the model's position must equal the stored localId
            // for the delete to match anything.
            return "DELETE FROM `RecentMemeModel` WHERE `localId` = ?";
          }
          
          @Override
          protected void bind(SupportSQLiteStatement statement, RecentMemeModel entity) {
            statement.bindLong(1, entity.getPosition());
          }
        };
  }

  /**
   * Returns an empty list because the three converters this class uses are created as its own
   * fields rather than supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
  
  @Override
  public Object insertRecentMeme(final RecentMemeModel recentMeme, Continuation $completion) {
    // Passing true runs the Callable on Room's transaction executor rather than its query
    // executor.
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
          @Override
          public Unit call() {
            RecentMemeDaoImpl.this.__db.beginTransaction();
            try {
              RecentMemeDaoImpl.this.__insertionAdapterOfRecentMemeModel.insert(recentMeme);
              // This must come after the insert. If insert throws, this line is skipped and
              // endTransaction in the finally block rolls the insert back.
              RecentMemeDaoImpl.this.__db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              RecentMemeDaoImpl.this.__db.endTransaction();
            } 
          }
        }, $completion);
  }
  
  @Override
  public Object countRecentMemes(Continuation $completion) {
    // The query takes no arguments, hence 0 bind slots; the statement comes from Room's pool and
    // is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT (*) FROM RecentMemeModel", 0);
    CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<Integer>() {
          @Override
          public Integer call() throws Exception {
            Cursor _cursor = DBUtil.query(RecentMemeDaoImpl.this.__db, _statement, false, null);
            try {
              Integer _result;
              // COUNT(*) yields one row, so the result is null only if no row comes back or the
              // value is NULL. Example: an empty table gives 0, not null.
              if (_cursor.moveToFirst()) {
                Integer integer;
                if (_cursor.isNull(0)) {
                  integer = null;
                } else {
                  integer = Integer.valueOf(_cursor.getInt(0));
                } 
                _result = integer;
              } else {
                _result = null;
              } 
              return _result;
            } finally {
              // The cursor is closed before the pooled statement is released, and both happen even
              // when reading throws.
              _cursor.close();
              _statement.release();
            } 
          }
        }, $completion);
  }
  
  @Override
  public Object getRecentMemes(Continuation $completion) {
    // Returns at most the 36 rows with the largest timestamps, newest first. Example: with 40 rows
    // stored, the 4 with the smallest timestamps are left out.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentMemeModel ORDER BY timestamp DESC LIMIT 36", 0);
    CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<RecentMemeModel>>() {
          @Override
          public List<RecentMemeModel> call() throws Exception {
            Cursor _cursor = DBUtil.query(RecentMemeDaoImpl.this.__db, _statement, false, null);
            try {
              // Column indexes are looked up once by name before the loop; a missing column throws
              // instead of reading a wrong index.
              int _cursorIndexOfExternalMemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalMemeId");
              int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
              int _cursorIndexOfPreviewImageFull = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageFull");
              int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
              int _cursorIndexOfShareTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTrackers");
              int _cursorIndexOfEnableShareTextInKeyboard = CursorUtil.getColumnIndexOrThrow(_cursor, "enableShareTextInKeyboard");
              int _cursorIndexOfShareTexts = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTexts");
              int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
              int _cursorIndexOfEnableWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "enableWatermark");
              int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
              // Presized to the cursor's row count, which is at most 36 here.
              ArrayList<RecentMemeModel> _result = new ArrayList<RecentMemeModel>(_cursor.getCount());
              while (true) {
                // Loops until moveToNext returns false and then returns the list; an empty table
                // gives an empty list, not null.
                if (_cursor.moveToNext()) {
                  String str;
                  String _tmp;
                  String _tmpProvider;
                  if (_cursor.isNull(_cursorIndexOfExternalMemeId)) {
                    str = null;
                  } else {
                    str = _cursor.getString(_cursorIndexOfExternalMemeId);
                  } 
                  if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
                    _tmp = null;
                  } else {
                    _tmp = _cursor.getString(_cursorIndexOfImpressionTrackers);
                  } 
                  // The converter receives null when the column is NULL and decides what to return
                  // for it.
                  List<Tracker> _tmpImpressionTrackers = RecentMemeDaoImpl.this.impressionTrackerConverter.stringToImpressionTracker(_tmp);
                  if (_cursor.isNull(_cursorIndexOfPreviewImageFull)) {
                    _tmp = null;
                  } else {
                    _tmp = _cursor.getString(_cursorIndexOfPreviewImageFull);
                  } 
                  PreviewImageFull _tmpPreviewImageFull = RecentMemeDaoImpl.this.previewImageConverter.fromJson(_tmp);
                  if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _tmpProvider = null;
                  } else {
                    _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                  } 
                  if (_cursor.isNull(_cursorIndexOfShareTrackers)) {
                    _tmp = null;
                  } else {
                    _tmp = _cursor.getString(_cursorIndexOfShareTrackers);
                  } 
                  List<Tracker> _tmpShareTrackers = RecentMemeDaoImpl.this.impressionTrackerConverter.stringToImpressionTracker(_tmp);
                  boolean _tmpEnableShareTextInKeyboard = (_cursor.getInt(_cursorIndexOfEnableShareTextInKeyboard) != 0);
                  if (_cursor.isNull(_cursorIndexOfShareTexts)) {
                    _tmp = null;
                  } else {
                    _tmp = _cursor.getString(_cursorIndexOfShareTexts);
                  } 
                  List<String> _tmpShareTexts = RecentMemeDaoImpl.this.generalConverters.stringToListOfString(_tmp);
                  long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                  boolean _tmpEnableWatermark = (_cursor.getInt(_cursorIndexOfEnableWatermark) != 0);
                  // The constructor takes nine fields but not localId, so the localId column is
                  // copied into position afterwards. A row inserted with position 0 comes back
                  // with whatever localId the table holds for it.
                  RecentMemeModel _item = new RecentMemeModel(str, _tmpImpressionTrackers, _tmpPreviewImageFull, _tmpProvider, _tmpShareTrackers, _tmpEnableShareTextInKeyboard, _tmpShareTexts, _tmpTimestamp, _tmpEnableWatermark);
                  _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                  _result.add(_item);
                  continue;
                } 
                return _result;
              } 
            } finally {
              _cursor.close();
              _statement.release();
            } 
          }
        }, $completion);
  }
}

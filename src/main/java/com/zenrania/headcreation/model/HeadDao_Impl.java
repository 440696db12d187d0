/*
 * Stores HeadModel objects in the SQLite table `Heads` and reads them back, running everything
 * through one RoomDatabase handle. The constructor prepares four reusable write statements:
 * insert, update by `id`, delete by `id`, and delete by `serverId`. Each write method runs one of
 * them inside its own transaction. Each read method acquires a fresh RoomSQLiteQuery, binds its
 * arguments, walks the resulting Cursor and rebuilds HeadModel objects column by column, then
 * closes the cursor and releases the query in a finally block. Every method except getLatestHead
 * works synchronously on the calling thread; getLatestHead binds its argument at once but defers
 * the query to an RxJava Single that runs it on subscription.
 */
package com.zenrania.headcreation.model;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Implements HeadDao with a fixed mapping of fourteen `Heads` columns. Bind position N in the
 * insert and update SQL must always refer to the same column as bind call N below, so adding,
 * removing or reordering a column means changing the SQL text, both bind methods and every
 * cursor-mapping block together.
 */
public final class HeadDao_Impl implements HeadDao {
  /**
   * Database handle shared by all queries, transactions and statement holders in this class; every
   * acquired statement is tied to it.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert statement used by both insertHead overloads; its bind method writes all
   * fourteen columns of one HeadModel.
   */
  private final EntityInsertionAdapter<HeadModel> __insertionAdapterOfHeadModel;

  /**
   * Reusable delete statement keyed only on `id`, so the other fields of the model passed in have
   * no effect on which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<HeadModel> __deletionAdapterOfHeadModel;

  /**
   * Reusable update statement that rewrites every column of the row whose `id` equals the model's
   * id.
   */
  private final EntityDeletionOrUpdateAdapter<HeadModel> __updateAdapterOfHeadModel;

  /**
   * Reusable statement that deletes by `serverId` rather than by `id`; deleteHead(String) must
   * pair each acquire with a release so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteHead;

  /**
   * Only builds the statement holders: each one supplies SQL through createQuery and, where it
   * needs to, a bind method; no SQL runs here.
   */
  public HeadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHeadModel = new EntityInsertionAdapter<HeadModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict fail the statement with an exception rather
        // than replace or skip the row. The `nullif(?, 0)` at position 7 turns an id of 0 into
        // NULL, so a fresh model (id 0) leaves key assignment to the database, while any other id
        // is written as given.
        return "INSERT OR ABORT INTO `Heads` (`serverId`,`facePointMap`,`headPath`,`rawImagePath`,`height`,`width`,`id`,`creationTimestamp`,`relation`,`gender`,`ageGroup`,`headSource`,`bobbleType`,`faceTone`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeadModel value) {
        if (value.getServerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServerId());
        }
        if (value.getFacePointMap() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFacePointMap());
        }
        if (value.getHeadPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHeadPath());
        }
        if (value.getRawImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRawImagePath());
        }
        // height and width are ints widened to long for bindLong; an int value never loses
        // information this way.
        stmt.bindLong(5, value.getHeight());
        stmt.bindLong(6, value.getWidth());
        // The raw id goes in here, and the SQL's nullif decides whether it is kept. For example id
        // 0 becomes NULL and a new key is chosen, while id 42 is stored as 42 and aborts if 42
        // already exists.
        stmt.bindLong(7, value.getId());
        stmt.bindLong(8, value.getCreationTimestamp());
        if (value.getRelation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRelation());
        }
        if (value.getGender() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGender());
        }
        if (value.getAgeGroup() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAgeGroup());
        }
        // headSource is stored as a plain integer; getLatestHead and getNumberOfUserHead later
        // filter on that exact number.
        stmt.bindLong(12, value.getHeadSource());
        if (value.getBobbleType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBobbleType());
        }
        if (value.getFaceTone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFaceTone());
        }
      }
    };
    this.__deletionAdapterOfHeadModel = new EntityDeletionOrUpdateAdapter<HeadModel>(__db) {
      @Override
      public String createQuery() {
        // Matches the row by `id` only; a model whose id is not in the table deletes nothing and
        // raises no error.
        return "DELETE FROM `Heads` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeadModel value) {
        // Only the key is bound, so a HeadModel holding nothing but the right id is enough to
        // delete its row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfHeadModel = new EntityDeletionOrUpdateAdapter<HeadModel>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes `id` itself. Because the WHERE clause uses the same value, the key
        // is written back unchanged. OR ABORT makes any constraint conflict throw instead of
        // partly applying.
        return "UPDATE OR ABORT `Heads` SET `serverId` = ?,`facePointMap` = ?,`headPath` = ?,`rawImagePath` = ?,`height` = ?,`width` = ?,`id` = ?,`creationTimestamp` = ?,`relation` = ?,`gender` = ?,`ageGroup` = ?,`headSource` = ?,`bobbleType` = ?,`faceTone` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeadModel value) {
        // Positions 1 to 14 repeat the insert binding exactly, except that id is bound directly
        // here with no nullif; an update with id 0 therefore targets a row whose id is 0.
        if (value.getServerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServerId());
        }
        if (value.getFacePointMap() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFacePointMap());
        }
        if (value.getHeadPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHeadPath());
        }
        if (value.getRawImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRawImagePath());
        }
        stmt.bindLong(5, value.getHeight());
        stmt.bindLong(6, value.getWidth());
        stmt.bindLong(7, value.getId());
        stmt.bindLong(8, value.getCreationTimestamp());
        if (value.getRelation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRelation());
        }
        if (value.getGender() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGender());
        }
        if (value.getAgeGroup() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAgeGroup());
        }
        stmt.bindLong(12, value.getHeadSource());
        if (value.getBobbleType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBobbleType());
        }
        if (value.getFaceTone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFaceTone());
        }
        // Position 15 is the WHERE key, bound from the same getId() as position 7, so the row
        // found is the row rewritten.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfDeleteHead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Compares `serverId` with `=`, so a NULL argument matches no row in SQL (NULL = NULL is
        // not true) and deletes nothing.
        final String _query = "delete FROM Heads where serverId = ?";
        return _query;
      }
    };
  }

  /**
   * Deletes every model in the list by its id inside one transaction. An exception from any row
   * skips setTransactionSuccessful, so endTransaction rolls back the deletions already done in
   * this call. The assertion makes the call fail fast when used inside a suspending Room
   * transaction.
   */
  @Override
  public void deleteHead(List<HeadModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the shared delete statement once per element; an empty list runs it zero times and
      // the transaction commits with no change.
      __deletionAdapterOfHeadModel.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether the body succeeded or threw; it commits only if setTransactionSuccessful was
      // reached and otherwise rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Returns every row as a HeadModel, newest creationTimestamp first; an empty table gives an
   * empty list, never null.
   */
  @Override
  public List<HeadModel> getAllHeads() {
    final String _sql = "SELECT * FROM Heads ORDER BY creationTimestamp DESC";
    // The second argument is the number of bind arguments, zero here; the query object comes from
    // a pool and goes back to it in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag asks for no cancellation-aware cursor, and the null means no cancellation
    // signal, so the query runs to completion on this thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the `SELECT *` column
      // order does not matter; a missing column throws here, before any row is read.
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
      final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
      final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
      final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
      final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
      final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
      // Pre-sizing to getCount() avoids regrowing the list while it is filled row by row.
      final List<HeadModel> _result = new ArrayList<HeadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HeadModel _item;
        final String _tmpServerId;
        // String columns are checked with isNull first so that a SQL NULL becomes a Java null
        // rather than going through getString.
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpFacePointMap;
        if (_cursor.isNull(_cursorIndexOfFacePointMap)) {
          _tmpFacePointMap = null;
        } else {
          _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
        }
        final String _tmpHeadPath;
        if (_cursor.isNull(_cursorIndexOfHeadPath)) {
          _tmpHeadPath = null;
        } else {
          _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
        }
        final String _tmpRawImagePath;
        if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
          _tmpRawImagePath = null;
        } else {
          _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        // Only these six values go through the constructor; the remaining eight are applied
        // through setters below, so HeadModel must keep both that constructor and those setters.
        _item = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
        final int _tmpId;
        // id is read as int and creationTimestamp as long, matching the widths the model's setters
        // take.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCreationTimestamp;
        _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        _item.setCreationTimestamp(_tmpCreationTimestamp);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _item.setRelation(_tmpRelation);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _item.setGender(_tmpGender);
        final String _tmpAgeGroup;
        if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
          _tmpAgeGroup = null;
        } else {
          _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
        }
        _item.setAgeGroup(_tmpAgeGroup);
        final int _tmpHeadSource;
        _tmpHeadSource = _cursor.getInt(_cursorIndexOfHeadSource);
        _item.setHeadSource(_tmpHeadSource);
        final String _tmpBobbleType;
        if (_cursor.isNull(_cursorIndexOfBobbleType)) {
          _tmpBobbleType = null;
        } else {
          _tmpBobbleType = _cursor.getString(_cursorIndexOfBobbleType);
        }
        _item.setBobbleType(_tmpBobbleType);
        final String _tmpFaceTone;
        if (_cursor.isNull(_cursorIndexOfFaceTone)) {
          _tmpFaceTone = null;
        } else {
          _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
        }
        _item.setFaceTone(_tmpFaceTone);
        // Rows are added in cursor order, which keeps the descending timestamp order from the SQL.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping throws; after release
      // the pooled query may be handed to another call, so it must not be touched again.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows except those whose serverId equals either argument, newest first. Because
   * `!=` against NULL is never true in SQL, a null argument makes the whole result empty, and rows
   * whose own serverId is NULL are never returned.
   */
  @Override
  public List<HeadModel> getAllHeadsWithoutMascotHead(String mascotServerId,
      String mascotServerCelebId) {
    final String _sql = "SELECT * FROM Heads where serverId != ? AND serverId != ? ORDER BY creationTimestamp DESC";
    // Two placeholders, so the pooled query is sized for two bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Arguments are bound in the order the placeholders appear: mascotServerId fills the first
    // `!=`, mascotServerCelebId the second.
    int _argIndex = 1;
    if (mascotServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mascotServerId);
    }
    _argIndex = 2;
    if (mascotServerCelebId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mascotServerCelebId);
    }
    // Binding happens before this check, but nothing touches the database until the query below
    // runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
      final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
      final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
      final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
      final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
      final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
      // Same row mapping as getAllHeads; only the WHERE filter and the bound values differ.
      final List<HeadModel> _result = new ArrayList<HeadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HeadModel _item;
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpFacePointMap;
        if (_cursor.isNull(_cursorIndexOfFacePointMap)) {
          _tmpFacePointMap = null;
        } else {
          _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
        }
        final String _tmpHeadPath;
        if (_cursor.isNull(_cursorIndexOfHeadPath)) {
          _tmpHeadPath = null;
        } else {
          _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
        }
        final String _tmpRawImagePath;
        if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
          _tmpRawImagePath = null;
        } else {
          _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCreationTimestamp;
        _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        _item.setCreationTimestamp(_tmpCreationTimestamp);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _item.setRelation(_tmpRelation);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _item.setGender(_tmpGender);
        final String _tmpAgeGroup;
        if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
          _tmpAgeGroup = null;
        } else {
          _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
        }
        _item.setAgeGroup(_tmpAgeGroup);
        final int _tmpHeadSource;
        _tmpHeadSource = _cursor.getInt(_cursorIndexOfHeadSource);
        _item.setHeadSource(_tmpHeadSource);
        final String _tmpBobbleType;
        if (_cursor.isNull(_cursorIndexOfBobbleType)) {
          _tmpBobbleType = null;
        } else {
          _tmpBobbleType = _cursor.getString(_cursorIndexOfBobbleType);
        }
        _item.setBobbleType(_tmpBobbleType);
        final String _tmpFaceTone;
        if (_cursor.isNull(_cursorIndexOfFaceTone)) {
          _tmpFaceTone = null;
        } else {
          _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
        }
        _item.setFaceTone(_tmpFaceTone);
        _result.add(_item);
      }
      // An empty list comes back when no row passes both filters, for example when either argument
      // is null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the newest row whose gender equals the argument, or null when none matches; a null
   * gender never matches, because `gender = NULL` is not true in SQL.
   */
  @Override
  public HeadModel getHeadByGender(String gender) {
    final String _sql = "SELECT * FROM Heads WHERE gender = ? ORDER BY creationTimestamp DESC LIMIT 1";
    // One placeholder for the gender value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (gender == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gender);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
      final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
      final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
      final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
      final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
      final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
      final HeadModel _result;
      // moveToFirst returns false on an empty result, which is the only path to a null return;
      // LIMIT 1 means at most one row is ever mapped.
      if(_cursor.moveToFirst()) {
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpFacePointMap;
        if (_cursor.isNull(_cursorIndexOfFacePointMap)) {
          _tmpFacePointMap = null;
        } else {
          _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
        }
        final String _tmpHeadPath;
        if (_cursor.isNull(_cursorIndexOfHeadPath)) {
          _tmpHeadPath = null;
        } else {
          _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
        }
        final String _tmpRawImagePath;
        if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
          _tmpRawImagePath = null;
        } else {
          _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        // Same construction order as the list readers: the six constructor fields first, then the
        // setters.
        _result = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpCreationTimestamp;
        _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        _result.setCreationTimestamp(_tmpCreationTimestamp);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _result.setRelation(_tmpRelation);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _result.setGender(_tmpGender);
        final String _tmpAgeGroup;
        if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
          _tmpAgeGroup = null;
        } else {
          _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
        }
        _result.setAgeGroup(_tmpAgeGroup);
        final int _tmpHeadSource;
        _tmpHeadSource = _cursor.getInt(_cursorIndexOfHeadSource);
        _result.setHeadSource(_tmpHeadSource);
        final String _tmpBobbleType;
        if (_cursor.isNull(_cursorIndexOfBobbleType)) {
          _tmpBobbleType = null;
        } else {
          _tmpBobbleType = _cursor.getString(_cursorIndexOfBobbleType);
        }
        _result.setBobbleType(_tmpBobbleType);
        final String _tmpFaceTone;
        if (_cursor.isNull(_cursorIndexOfFaceTone)) {
          _tmpFaceTone = null;
        } else {
          _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
        }
        _result.setFaceTone(_tmpFaceTone);
      } else {
        // No matching row yields null, so callers must check the result before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks the head up by `serverId`, not by the numeric `id` key. The SQL has no LIMIT or ORDER
   * BY, so if several rows share a serverId only the first row the cursor returns is mapped, and
   * which one that is is not fixed. A null serverId returns null.
   */
  @Override
  public HeadModel getHeadById(String serverId) {
    final String _sql = "SELECT * FROM Heads WHERE serverId = ?";
    // One placeholder, bound below from serverId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
      final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
      final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
      final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
      final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
      final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
      final HeadModel _result;
      // Only the first row is read even if the cursor holds more.
      if(_cursor.moveToFirst()) {
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpFacePointMap;
        if (_cursor.isNull(_cursorIndexOfFacePointMap)) {
          _tmpFacePointMap = null;
        } else {
          _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
        }
        final String _tmpHeadPath;
        if (_cursor.isNull(_cursorIndexOfHeadPath)) {
          _tmpHeadPath = null;
        } else {
          _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
        }
        final String _tmpRawImagePath;
        if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
          _tmpRawImagePath = null;
        } else {
          _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpCreationTimestamp;
        _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        _result.setCreationTimestamp(_tmpCreationTimestamp);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _result.setRelation(_tmpRelation);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _result.setGender(_tmpGender);
        final String _tmpAgeGroup;
        if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
          _tmpAgeGroup = null;
        } else {
          _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
        }
        _result.setAgeGroup(_tmpAgeGroup);
        final int _tmpHeadSource;
        _tmpHeadSource = _cursor.getInt(_cursorIndexOfHeadSource);
        _result.setHeadSource(_tmpHeadSource);
        final String _tmpBobbleType;
        if (_cursor.isNull(_cursorIndexOfBobbleType)) {
          _tmpBobbleType = null;
        } else {
          _tmpBobbleType = _cursor.getString(_cursorIndexOfBobbleType);
        }
        _result.setBobbleType(_tmpBobbleType);
        final String _tmpFaceTone;
        if (_cursor.isNull(_cursorIndexOfFaceTone)) {
          _tmpFaceTone = null;
        } else {
          _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
        }
        _result.setFaceTone(_tmpFaceTone);
      } else {
        // Reached when no row has this serverId.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the largest creationTimestamp whatever its headSource, gender or
   * serverId, or null when the table is empty.
   */
  @Override
  public HeadModel getLastCompleteHead() {
    final String _sql = "SELECT * FROM Heads ORDER BY creationTimestamp DESC LIMIT 1";
    // No bind arguments; the same SQL as getAllHeads with LIMIT 1, so the result equals the first
    // element of getAllHeads() when that list is not empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
      final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
      final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
      final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
      final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
      final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
      final HeadModel _result;
      // On an empty table moveToFirst is false and the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpFacePointMap;
        if (_cursor.isNull(_cursorIndexOfFacePointMap)) {
          _tmpFacePointMap = null;
        } else {
          _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
        }
        final String _tmpHeadPath;
        if (_cursor.isNull(_cursorIndexOfHeadPath)) {
          _tmpHeadPath = null;
        } else {
          _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
        }
        final String _tmpRawImagePath;
        if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
          _tmpRawImagePath = null;
        } else {
          _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpCreationTimestamp;
        _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        _result.setCreationTimestamp(_tmpCreationTimestamp);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _result.setRelation(_tmpRelation);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _result.setGender(_tmpGender);
        final String _tmpAgeGroup;
        if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
          _tmpAgeGroup = null;
        } else {
          _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
        }
        _result.setAgeGroup(_tmpAgeGroup);
        final int _tmpHeadSource;
        _tmpHeadSource = _cursor.getInt(_cursorIndexOfHeadSource);
        _result.setHeadSource(_tmpHeadSource);
        final String _tmpBobbleType;
        if (_cursor.isNull(_cursorIndexOfBobbleType)) {
          _tmpBobbleType = null;
        } else {
          _tmpBobbleType = _cursor.getString(_cursorIndexOfBobbleType);
        }
        _result.setBobbleType(_tmpBobbleType);
        final String _tmpFaceTone;
        if (_cursor.isNull(_cursorIndexOfFaceTone)) {
          _tmpFaceTone = null;
        } else {
          _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
        }
        _result.setFaceTone(_tmpFaceTone);
      } else {
        // null here is the empty-table case.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Wraps "newest row with this headSource" in an RxJava Single. The argument is bound right away,
   * but the query runs only when the Single is subscribed, on whatever thread the subscription
   * uses. Unlike the blocking readers, this method does not call assertNotSuspendingTransaction.
   */
  @Override
  public Single<HeadModel> getLatestHead(final int headSource) {
    final String _sql = "SELECT * FROM Heads where  headSource = ?  ORDER BY creationTimestamp DESC LIMIT 1";
    // The query is acquired here, outside the callable, so the same bound query object serves
    // every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // headSource is an int, widened to long for bindLong, and matched exactly against the stored
    // integer.
    _statement.bindLong(_argIndex, headSource);
    // RxRoom.createSingle runs this callable once per subscription; each run opens and closes its
    // own cursor over the shared statement.
    return RxRoom.createSingle(new Callable<HeadModel>() {
      @Override
      public HeadModel call() throws Exception {
        // Runs the query at subscription time, so two subscriptions made a while apart can see
        // different rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
          final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
          final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
          final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
          final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
          final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
          final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
          final HeadModel _result;
          // Same single-row mapping as the blocking readers; an empty result leaves _result null
          // and is handled below.
          if(_cursor.moveToFirst()) {
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpFacePointMap;
            if (_cursor.isNull(_cursorIndexOfFacePointMap)) {
              _tmpFacePointMap = null;
            } else {
              _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
            }
            final String _tmpHeadPath;
            if (_cursor.isNull(_cursorIndexOfHeadPath)) {
              _tmpHeadPath = null;
            } else {
              _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
            }
            final String _tmpRawImagePath;
            if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
              _tmpRawImagePath = null;
            } else {
              _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
            }
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            _result = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            _result.setCreationTimestamp(_tmpCreationTimestamp);
            final String _tmpRelation;
            if (_cursor.isNull(_cursorIndexOfRelation)) {
              _tmpRelation = null;
            } else {
              _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
            }
            _result.setRelation(_tmpRelation);
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            _result.setGender(_tmpGender);
            final String _tmpAgeGroup;
            if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
              _tmpAgeGroup = null;
            } else {
              _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
            }
            _result.setAgeGroup(_tmpAgeGroup);
            final int _tmpHeadSource;
            _tmpHeadSource = _cursor.getInt(_cursorIndexOfHeadSource);
            _result.setHeadSource(_tmpHeadSource);
            final String _tmpBobbleType;
            if (_cursor.isNull(_cursorIndexOfBobbleType)) {
              _tmpBobbleType = null;
            } else {
              _tmpBobbleType = _cursor.getString(_cursorIndexOfBobbleType);
            }
            _result.setBobbleType(_tmpBobbleType);
            final String _tmpFaceTone;
            if (_cursor.isNull(_cursorIndexOfFaceTone)) {
              _tmpFaceTone = null;
            } else {
              _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
            }
            _result.setFaceTone(_tmpFaceTone);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result becomes an error instead. For example,
          // with no rows where headSource = 2, subscribers get EmptyResultSetException through
          // onError rather than a value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query is kept because a later subscription may run
          // it again.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, which keeps it
      // valid for repeated subscriptions; releasing it in the finally above would hand it back to
      // the pool while the Single still refers to it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts all rows. count(*) always produces exactly one row, even on an empty table, so that
   * row's value (0 on an empty table) is what returns.
   */
  @Override
  public int getNumberOfHead() {
    final String _sql = "SELECT count(*) FROM Heads";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Column 0 is the only column of the count query, so no lookup by name is needed.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // The 0 fallback covers a cursor with no rows at all; with count(*) the first branch is
        // the one normally taken.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows whose headSource equals the argument. For example, three rows stored with
   * headSource 1 give 3 for getNumberOfUserHead(1), and a value no row uses gives 0.
   */
  @Override
  public int getNumberOfUserHead(final int headSource) {
    final String _sql = "SELECT count(*) FROM Heads where headSource = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The only bind argument, matched by exact integer equality.
    _statement.bindLong(_argIndex, headSource);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts one head in its own transaction and returns the row id reported by the insert, which
   * is the database-chosen key when the model's id was 0. A conflict under OR ABORT throws before
   * setTransactionSuccessful, so nothing is committed and nothing is returned.
   */
  @Override
  public long insertHead(HeadModel head) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the model through the insertion adapter's bind method and executes
      // the shared insert statement.
      long _result = __insertionAdapterOfHeadModel.insertAndReturnId(head);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row whose id equals head.getId(). When no row has that id the statement changes
   * nothing; the affected-row count from handle is dropped, so callers cannot tell that case apart
   * from success.
   */
  @Override
  public void updateHead(HeadModel head) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the shared update statement once with the fifteen values bound by the update adapter.
      __updateAdapterOfHeadModel.handle(head);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by serverId and returns how many rows went; for example two rows sharing serverId "x"
   * give 2, and a null or unknown serverId gives 0.
   */
  @Override
  public int deleteHead(String serverId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement for exclusive use; the finally block gives it back after the
    // transaction ends, so it is free for the next call even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHead.acquire();
    int _argIndex = 1;
    if (serverId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverId);
    }
    // The statement is bound before the transaction begins; the delete itself runs inside it, so a
    // failure rolls back cleanly.
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of rows deleted, which becomes the return value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is not reused while this call's
      // transaction is still open.
      __preparedStmtOfDeleteHead.release(_stmt);
    }
  }

  /**
   * Inserts the whole list in one transaction. If any element conflicts, the exception skips
   * setTransactionSuccessful and every row inserted earlier in this call is rolled back. Unlike
   * the single-model overload, no new ids are reported back.
   */
  @Override
  public void insertHead(List<HeadModel> beyondHead) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the shared insert statement once per element in list order; an empty
      // list inserts nothing and commits an empty transaction.
      __insertionAdapterOfHeadModel.insert(beyondHead);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list: every column is read and written with plain string or integer calls, so
   * no type converter class is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Implements the head DAO over a RoomDatabase: each head_character row describes one character,
 * and its head_data rows, which updates and deletes address by headCharacterId plus bobbleType,
 * hold that character's per-type head data. The constructor builds the insertion, update and
 * deletion adapters and the reusable shared statements once, and every write runs in its own
 * transaction. Reads that return CombinedHeadModel walk the head_character cursor twice. The first
 * pass collects ids into a LongSparseArray of empty lists, which the private relationship fetch
 * fills with an IN query, and the second pass builds each model. HeadConverters turns HeadSource
 * and sync status into the text the SQL compares against, and the Rx methods defer their work
 * until subscription.
 */
package com.quadarix.bobblesdk.headcreation.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Concrete DAO whose field adapters and statements are tied to the database passed to the
 * constructor. Abstract or protected members of HeadDao are overridden here with direct SQL, and
 * the two composite inserts delegate back to HeadDao inside a transaction.
 */
public final class HeadDaoImpl extends HeadDao {

   /**
    * Every query, adapter and transaction in this class runs against this one database; the
    * adapters and shared statements below are created with the same instance.
    */
   private final RoomDatabase database;

   /**
    * Writes a whole HeadCharacter and hands back its row id, which insertHeadCharacter returns to
    * the caller.
    */
   private final EntityInsertionAdapter<HeadCharacter> insertHeadCharacterAdapter;

   /**
    * Writes a whole HeadData row; its headCharacterId must already point at the owning character,
    * since the insert does not set it.
    */
   private final EntityInsertionAdapter<HeadData> insertHeadDataAdapter;

   /**
    * Shared by the bind methods and by every read, so a HeadSource or sync status written through
    * an adapter is read back through the same text mapping.
    */
   private final HeadConverters converters = new HeadConverters();

   /**
    * Deletes by headCharacterId and bobbleType only, so any HeadData carrying those two values
    * removes the matching row whatever its other fields hold.
    */
   private final EntityDeletionOrUpdateAdapter<HeadData> deleteHeadDataAdapter;

   /**
    * Deletes a character by id alone; the other fields of the passed entity play no part.
    */
   private final EntityDeletionOrUpdateAdapter<HeadCharacter> deleteHeadCharacterAdapter;

   /**
    * Rewrites every column of the character whose id matches, using the OR IGNORE conflict rule.
    */
   private final EntityDeletionOrUpdateAdapter<HeadCharacter> updateHeadCharacterAdapter;

   /**
    * Rewrites every head_data column of the row matching headCharacterId and bobbleType, using the
    * OR ABORT conflict rule.
    */
   private final EntityDeletionOrUpdateAdapter<HeadData> updateHeadDataAdapter;

   /**
    * Backs deleteHeadData(long, long), which needs the deleted row count and so cannot use the
    * entity adapter.
    */
   private final SharedSQLiteStatement deleteHeadDataStatement;

   /**
    * Besides the name, this statement also moves the row's syncStatus to 'PARTIALLY_SYNCED'.
    */
   private final SharedSQLiteStatement updateNameStatement;

   /**
    * Like updateNameStatement, this one also moves syncStatus to 'PARTIALLY_SYNCED' while it sets
    * the relation.
    */
   private final SharedSQLiteStatement updateRelationStatement;

   private final SharedSQLiteStatement updateRawImagePathStatement;

   /**
    * Stores the server's share URL and id and flips syncStatus to 'SYNCED' in one statement, so
    * those three values always change together.
    */
   private final SharedSQLiteStatement markSyncedStatement;

   /**
    * Has no WHERE clause, so executing it touches every character row.
    */
   private final SharedSQLiteStatement markAllUnSyncedStatement;

   /**
    * Sets the server-head flag and clears serverId together for one character.
    */
   private final SharedSQLiteStatement updateHasServerHeadStatement;

   /**
    * Only builds SQL holders: the adapters and shared statements compile their SQL lazily when
    * first used, so no database work happens here.
    */
   public HeadDaoImpl(@NonNull final RoomDatabase __db) {
      this.database = __db;
      this.insertHeadCharacterAdapter = new EntityInsertionAdapter<HeadCharacter>(__db) {
        @Override
        protected void bind(@NonNull final SupportSQLiteStatement statement, final HeadCharacter entity) {
          // Each nullable String column is bound as SQL NULL when the getter returns null;
          // bindString does not accept null, so the branch is required.
          if (entity.getRawImagePath() == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.getRawImagePath());
          }
          // Bound as a plain long; the nullif in the INSERT turns 0 into NULL so that an unsaved
          // character with id 0 gets a database-assigned id.
          statement.bindLong(2, entity.getId());
          if (entity.getServerId() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.getServerId());
          }
          if (entity.getShareUrl() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, entity.getShareUrl());
          }
          if (entity.getRelation() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, entity.getRelation());
          }
          if (entity.getGender() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, entity.getGender());
          }
          if (entity.getName() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, entity.getName());
          }
          if (entity.getAgeGroup() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, entity.getAgeGroup());
          }
          // HeadSource is stored as the converter's text form, and the queries compare this column
          // with 'MASCOT', so the converter must keep producing that literal.
          final String _tmp = converters.fromHeadSource(entity.getHeadSource());
          if (_tmp == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmp);
          }
          statement.bindLong(10, entity.getCreationTimestamp());
          final String _tmp_1 = converters.fromSyncStatus(entity.getSyncStatus());
          if (_tmp_1 == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmp_1);
          }
          // The boolean is stored as the integer 1 or 0, and reads treat any nonzero value as
          // true.
          statement.bindLong(12, entity.getHasServerHead() ? 1L : 0L);
        }

        @NonNull
        @Override
        protected String createQuery() {
          // The twelve placeholders follow the column list in order, so each bind index above must
          // stay in step with this list. With OR ABORT, a constraint conflict throws and the
          // surrounding transaction is not marked successful.
          return "INSERT OR ABORT INTO `head_character` (`rawImagePath`,`id`,`serverId`,`shareUrl`,`relation`,`gender`,`name`,`ageGroup`,`headSource`,`creationTimestamp`,`syncStatus`,`hasServerHead`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
        }
      };
      // Unlike the character insert, this adapter has no nullif, so the bound headCharacterId and
      // bobbleType are stored exactly as given.
      this.insertHeadDataAdapter = new EntityInsertionAdapter<HeadData>(__db) {
        @Override
        protected void bind(@NonNull final SupportSQLiteStatement statement, final HeadData entity) {
          if (entity.getServerId() == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.getServerId());
          }
          if (entity.getFacePointMap() == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, entity.getFacePointMap());
          }
          if (entity.getHeadPath() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.getHeadPath());
          }
          statement.bindLong(4, entity.getHeight());
          statement.bindLong(5, entity.getWidth());
          statement.bindLong(6, entity.getBobbleType());
          // This column links the row to its owner in head_character and is the key the
          // relationship fetch groups rows by.
          statement.bindLong(7, entity.getHeadCharacterId());
          if (entity.getFaceTone() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, entity.getFaceTone());
          }
          statement.bindLong(9, entity.getCreationTimestamp());
        }

        @NonNull
        @Override
        protected String createQuery() {
          // Nine placeholders bind in column order; a conflicting row raises an error through OR
          // ABORT instead of replacing the existing one.
          return "INSERT OR ABORT INTO `head_data` (`serverId`,`facePointMap`,`headPath`,`height`,`width`,`bobbleType`,`headCharacterId`,`faceTone`,`creationTimestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
        }
      };
      this.deleteHeadDataAdapter = new EntityDeletionOrUpdateAdapter<HeadData>(__db) {
        @Override
        protected void bind(@NonNull final SupportSQLiteStatement statement, final HeadData entity) {
          // Only these two fields are bound, matching the two placeholders of the DELETE.
          statement.bindLong(1, entity.getHeadCharacterId());
          statement.bindLong(2, entity.getBobbleType());
        }

        @NonNull
        @Override
        protected String createQuery() {
          return "DELETE FROM `head_data` WHERE `headCharacterId` = ? AND `bobbleType` = ?";
        }
      };
      this.deleteHeadCharacterAdapter = new EntityDeletionOrUpdateAdapter<HeadCharacter>(__db) {
        @Override
        protected void bind(@NonNull final SupportSQLiteStatement statement, final HeadCharacter entity) {
          // Binds only the id, so a character object holding stale data still deletes the right
          // row.
          statement.bindLong(1, entity.getId());
        }

        @NonNull
        @Override
        protected String createQuery() {
          return "DELETE FROM `head_character` WHERE `id` = ?";
        }
      };
      // Binds the same twelve columns as the insert and then the id again for the WHERE clause.
      this.updateHeadCharacterAdapter = new EntityDeletionOrUpdateAdapter<HeadCharacter>(__db) {
        @Override
        protected void bind(@NonNull final SupportSQLiteStatement statement, final HeadCharacter entity) {
          if (entity.getRawImagePath() == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.getRawImagePath());
          }
          statement.bindLong(2, entity.getId());
          if (entity.getServerId() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.getServerId());
          }
          if (entity.getShareUrl() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, entity.getShareUrl());
          }
          if (entity.getRelation() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, entity.getRelation());
          }
          if (entity.getGender() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, entity.getGender());
          }
          if (entity.getName() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, entity.getName());
          }
          if (entity.getAgeGroup() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, entity.getAgeGroup());
          }
          final String _tmp = converters.fromHeadSource(entity.getHeadSource());
          if (_tmp == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmp);
          }
          statement.bindLong(10, entity.getCreationTimestamp());
          final String _tmp_1 = converters.fromSyncStatus(entity.getSyncStatus());
          if (_tmp_1 == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmp_1);
          }
          statement.bindLong(12, entity.getHasServerHead() ? 1L : 0L);
          // The thirteenth placeholder is the WHERE id; since placeholder 2 re-sets id to the same
          // value, the row keeps its key.
          statement.bindLong(13, entity.getId());
        }

        @NonNull
        @Override
        protected String createQuery() {
          // OR IGNORE means a constraint conflict skips this row without throwing, so the caller
          // gets no error for an update that did not apply.
          return "UPDATE OR IGNORE `head_character` SET `rawImagePath` = ?,`id` = ?,`serverId` = ?,`shareUrl` = ?,`relation` = ?,`gender` = ?,`name` = ?,`ageGroup` = ?,`headSource` = ?,`creationTimestamp` = ?,`syncStatus` = ?,`hasServerHead` = ? WHERE `id` = ?";
        }
      };
      this.updateHeadDataAdapter = new EntityDeletionOrUpdateAdapter<HeadData>(__db) {
        @Override
        protected void bind(@NonNull final SupportSQLiteStatement statement, final HeadData entity) {
          if (entity.getServerId() == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.getServerId());
          }
          if (entity.getFacePointMap() == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, entity.getFacePointMap());
          }
          if (entity.getHeadPath() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.getHeadPath());
          }
          statement.bindLong(4, entity.getHeight());
          statement.bindLong(5, entity.getWidth());
          statement.bindLong(6, entity.getBobbleType());
          statement.bindLong(7, entity.getHeadCharacterId());
          if (entity.getFaceTone() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, entity.getFaceTone());
          }
          statement.bindLong(9, entity.getCreationTimestamp());
          // Placeholders 10 and 11 select the row by its current headCharacterId and bobbleType.
          // The same values also go into SET, so this adapter cannot move a row to a new key.
          statement.bindLong(10, entity.getHeadCharacterId());
          statement.bindLong(11, entity.getBobbleType());
        }

        @NonNull
        @Override
        protected String createQuery() {
          // OR ABORT makes a conflicting update throw, which rolls back the transaction opened in
          // updateHeadData.
          return "UPDATE OR ABORT `head_data` SET `serverId` = ?,`facePointMap` = ?,`headPath` = ?,`height` = ?,`width` = ?,`bobbleType` = ?,`headCharacterId` = ?,`faceTone` = ?,`creationTimestamp` = ? WHERE `headCharacterId` = ? AND `bobbleType` = ?";
        }
      };
      this.deleteHeadDataStatement = new SharedSQLiteStatement(__db) {
        @NonNull
        @Override
        public String createQuery() {
          // Same effect as deleteHeadDataAdapter, but driven by raw ids so the caller needs no
          // HeadData object.
          final String _query = "DELETE FROM head_data WHERE headCharacterId = ? AND bobbleType=?";
          return _query;
        }
      };
      this.updateNameStatement = new SharedSQLiteStatement(__db) {
        @NonNull
        @Override
        public String createQuery() {
          // Marking the row PARTIALLY_SYNCED is what brings it back into
          // getUnSyncedHeadCombinedModels, whose filter is syncStatus != 'SYNCED'.
          final String _query = "UPDATE head_character SET name = ?, syncStatus='PARTIALLY_SYNCED' WHERE id = ?";
          return _query;
        }
      };
      this.updateRelationStatement = new SharedSQLiteStatement(__db) {
        @NonNull
        @Override
        public String createQuery() {
          final String _query = "UPDATE head_character SET relation = ?, syncStatus='PARTIALLY_SYNCED' WHERE id = ?";
          return _query;
        }
      };
      this.updateRawImagePathStatement = new SharedSQLiteStatement(__db) {
        @NonNull
        @Override
        public String createQuery() {
          // Unlike the name and relation updates, this one leaves syncStatus untouched.
          final String _query = "UPDATE head_character SET rawImagePath = ? WHERE id = ?";
          return _query;
        }
      };
      this.markSyncedStatement = new SharedSQLiteStatement(__db) {
        @NonNull
        @Override
        public String createQuery() {
          // The placeholder order is shareUrl, then serverId, then id, which is why markSynced
          // binds shareUrl first even though serverId comes first in its parameters.
          final String _query = "UPDATE head_character SET syncStatus = 'SYNCED', shareUrl=?, serverId=? WHERE id = ?";
          return _query;
        }
      };
      this.markAllUnSyncedStatement = new SharedSQLiteStatement(__db) {
        @NonNull
        @Override
        public String createQuery() {
          // Resets every character so that the next getUnSyncedHeadCombinedModels returns every
          // non-mascot head.
          final String _query = "UPDATE head_character SET syncStatus = 'NOT_SYNCED'";
          return _query;
        }
      };
      this.updateHasServerHeadStatement = new SharedSQLiteStatement(__db) {
        @NonNull
        @Override
        public String createQuery() {
          // Only the id is bound; hasServerHead becomes 1 and serverId becomes NULL in the same
          // statement.
          final String _query = "UPDATE head_character SET hasServerHead = 1, serverId = NULL WHERE id = ?";
          return _query;
        }
      };
   }

   // Fills each character id's list in the map with its head_data rows; large maps are split into chunks.
   private void __fetchRelationshipheadDataAscomQuadarixBobblesdkHeadcreationModelDbHeadData(
         @NonNull final LongSparseArray<ArrayList<HeadData>> _map) {
      // With no keys there is nothing to match, and an IN list with zero placeholders would not be
      // valid SQL.
      if (_map.isEmpty()) {
        return;
      }
      // SQLite's historic limit is 999 bound parameters per statement, so larger maps are split
      // into chunks of at most 999 keys and this method runs once per chunk. With 2,500 ids that
      // gives three queries of 999, 999 and 502 keys.
      if (_map.size() > 999) {
        // Passing true makes each chunk map carry the same list objects as _map, so rows added
        // while a chunk is processed land in the caller's lists.
        RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
          __fetchRelationshipheadDataAscomQuadarixBobblesdkHeadcreationModelDbHeadData(map);
          return Unit.INSTANCE;
        });
        return;
      }
      // Builds one SELECT with an IN list holding one placeholder per key; with 3 keys it ends in
      // IN (?,?,?).
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT `serverId`,`facePointMap`,`headPath`,`height`,`width`,`bobbleType`,`headCharacterId`,`faceTone`,`creationTimestamp` FROM `head_data` WHERE `headCharacterId` IN (");
      final int _inputSize = _map.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      final String _sql = _stringBuilder.toString();
      // There are no other parameters, so the argument count equals the number of keys.
      final int _argCount = 0 + _inputSize;
      final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;
      // Keys are bound in the LongSparseArray's key order, one per placeholder, starting at bind
      // index 1.
      for (int i = 0; i < _map.size(); i++) {
        final long _item = _map.keyAt(i);
        _stmt.bindLong(_argIndex, _item);
        _argIndex++;
      }
      // The relation query is run with the copy flag off and no cancellation signal, so the cursor
      // is read directly and closed in the finally block.
      final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
      try {
        // The key column is looked up by name; if it is absent, no rows can be matched, so the
        // lists stay as they are.
        final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "headCharacterId");
        if (_itemKeyIndex == -1) {
          return;
        }
        // Indices are fixed because the SELECT names its columns explicitly in this order;
        // reordering that column list would require changing these constants.
        final int _cursorIndexOfServerId = 0;
        final int _cursorIndexOfFacePointMap = 1;
        final int _cursorIndexOfHeadPath = 2;
        final int _cursorIndexOfHeight = 3;
        final int _cursorIndexOfWidth = 4;
        final int _cursorIndexOfBobbleType = 5;
        final int _cursorIndexOfHeadCharacterId = 6;
        final int _cursorIndexOfFaceTone = 7;
        final int _cursorIndexOfCreationTimestamp = 8;
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows are grouped by their owner id; a row whose key has no list in the map is skipped.
          final ArrayList<HeadData> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final HeadData _item_1;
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
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpBobbleType;
            _tmpBobbleType = _cursor.getInt(_cursorIndexOfBobbleType);
            // The constructor takes the first six columns, and the remaining three are applied
            // through setters just below.
            _item_1 = new HeadData(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpHeight,_tmpWidth,_tmpBobbleType);
            _item_1.setHeadCharacterId(_cursor.getLong(_cursorIndexOfHeadCharacterId));
            final String _tmpFaceTone;
            if (_cursor.isNull(_cursorIndexOfFaceTone)) {
              _tmpFaceTone = null;
            } else {
              _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
            }
            _item_1.setFaceTone(_tmpFaceTone);
            _item_1.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
            // Rows are appended in cursor order, so one character's list holds every head_data row
            // for it, one per bobbleType when the key is unique.
            _tmpRelation.add(_item_1);
          }
        }
      } finally {
        _cursor.close();
      }
   }

   /**
    * Deletes one character inside a transaction; the row count returned by handle is discarded.
    */
   @Override
   public void deleteHeadCharacter(@NonNull final HeadCharacter headCharacter) {
      // Guards against calling this blocking method from inside a coroutine-based Room transaction
      // on another thread.
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // The delete is committed only if setTransactionSuccessful runs; an exception skips it,
        // and endTransaction then rolls back.
        deleteHeadCharacterAdapter.handle(headCharacter);
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Removes the head_data row matching the entity's headCharacterId and bobbleType; no row
    * matching leaves the table unchanged.
    */
   @Override
   public void deleteHeadData(@NonNull final HeadData headData) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        deleteHeadDataAdapter.handle(headData);
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Returns characters of the given gender, largest creationTimestamp first, each paired with its
    * head_data list.
    */
   @Override
   protected List<CombinedHeadModel> getAllHeadsByGenderInternal(
         @Nullable final String filterGender) {
      // The gender test uses =, so a null filterGender bound as NULL matches no row.
      final String _sql = "SELECT * FROM head_character WHERE head_character.gender = ? ORDER BY creationTimestamp DESC";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      if (filterGender == null) {
        _statement.bindNull(1);
      } else {
        _statement.bindString(1, filterGender);
      }
      database.assertNotSuspendingTransaction();
      // This read opens no transaction, so the character query and the head_data query each run as
      // their own statement.
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
        final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
        final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
        final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
        final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
        final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
        // Maps each character id to the list that will receive its head_data rows.
        final LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<ArrayList<HeadData>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          // The containsKey check keeps a single list per id even if an id were to appear in
          // several rows.
          if (!_collectionHeadData.containsKey(_tmpKey)) {
            _collectionHeadData.put(_tmpKey, new ArrayList<HeadData>());
          }
        }
        // Rewinds to before the first row so the second moveToNext loop starts again at row one.
        _cursor.moveToPosition(-1);
        // Fills the lists in place before the models are built, which is why the collection must
        // be complete first.
        __fetchRelationshipheadDataAscomQuadarixBobblesdkHeadcreationModelDbHeadData(_collectionHeadData);
        // Sized from the row count so the list does not grow while it is filled.
        final List<CombinedHeadModel> _result = new ArrayList(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final CombinedHeadModel _item;
          final HeadCharacter _tmpHeadCharacter;
          final String _tmpRawImagePath;
          if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
            _tmpRawImagePath = null;
          } else {
            _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
          }
          // The constructor takes only rawImagePath; every other field is applied through a setter
          // afterwards.
          _tmpHeadCharacter = new HeadCharacter(_tmpRawImagePath);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _tmpHeadCharacter.setId(_tmpId);
          final String _tmpServerId;
          if (_cursor.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
          }
          _tmpHeadCharacter.setServerId(_tmpServerId);
          final String _tmpShareUrl;
          if (_cursor.isNull(_cursorIndexOfShareUrl)) {
            _tmpShareUrl = null;
          } else {
            _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
          }
          _tmpHeadCharacter.setShareUrl(_tmpShareUrl);
          final String _tmpRelation;
          if (_cursor.isNull(_cursorIndexOfRelation)) {
            _tmpRelation = null;
          } else {
            _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
          }
          _tmpHeadCharacter.setRelation(_tmpRelation);
          final String _tmpGender;
          if (_cursor.isNull(_cursorIndexOfGender)) {
            _tmpGender = null;
          } else {
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
          }
          _tmpHeadCharacter.setGender(_tmpGender);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpHeadCharacter.setName(_tmpName);
          final String _tmpAgeGroup;
          if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
            _tmpAgeGroup = null;
          } else {
            _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
          }
          _tmpHeadCharacter.setAgeGroup(_tmpAgeGroup);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfHeadSource)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfHeadSource);
          }
          final HeadSource _tmpHeadSource;
          // The stored text is mapped back to a HeadSource through the same converter used when
          // writing.
          _tmpHeadSource = converters.toHeadSource(_tmp);
          _tmpHeadCharacter.setHeadSource(_tmpHeadSource);
          final long _tmpCreationTimestamp;
          _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
          _tmpHeadCharacter.setCreationTimestamp(_tmpCreationTimestamp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfSyncStatus);
          }
          _tmpHeadCharacter.setSyncStatus(converters.toSyncStatus(_tmp_1));
          final boolean _tmpHasServerHead;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfHasServerHead);
          // Any nonzero stored integer reads as true; 0 reads as false.
          _tmpHasServerHead = _tmp_2 != 0;
          _tmpHeadCharacter.setHasServerHead(_tmpHasServerHead);
          final ArrayList<HeadData> _tmpHeadDataCollection;
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          // Every id was put into the map in the first pass, so this lookup finds a list, empty
          // when the character has no head_data rows.
          _tmpHeadDataCollection = _collectionHeadData.get(_tmpKey_1);
          _item = new CombinedHeadModel(_tmpHeadCharacter,_tmpHeadDataCollection);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The cursor is closed and the RoomSQLiteQuery returned to its pool even when mapping
        // throws.
        _cursor.close();
        _statement.release();
      }
   }

   /**
    * Same two-pass mapping as the gender query, but over all characters, largest creationTimestamp
    * first.
    */
   @Override
   protected List<CombinedHeadModel> getAllHeadsInternal() {
      // No parameters are needed, so the statement is acquired with a bind count of 0.
      final String _sql = "SELECT * FROM head_character ORDER BY creationTimestamp DESC";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
        final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
        final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
        final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
        final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
        final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
        final LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<ArrayList<HeadData>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          if (!_collectionHeadData.containsKey(_tmpKey)) {
            _collectionHeadData.put(_tmpKey, new ArrayList<HeadData>());
          }
        }
        _cursor.moveToPosition(-1);
        // One relation query, or several chunks when more than 999 characters exist, loads
        // head_data for every character in this result.
        __fetchRelationshipheadDataAscomQuadarixBobblesdkHeadcreationModelDbHeadData(_collectionHeadData);
        final List<CombinedHeadModel> _result = new ArrayList(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final CombinedHeadModel _item;
          final HeadCharacter _tmpHeadCharacter;
          final String _tmpRawImagePath;
          if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
            _tmpRawImagePath = null;
          } else {
            _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
          }
          _tmpHeadCharacter = new HeadCharacter(_tmpRawImagePath);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _tmpHeadCharacter.setId(_tmpId);
          final String _tmpServerId;
          if (_cursor.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
          }
          _tmpHeadCharacter.setServerId(_tmpServerId);
          final String _tmpShareUrl;
          if (_cursor.isNull(_cursorIndexOfShareUrl)) {
            _tmpShareUrl = null;
          } else {
            _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
          }
          _tmpHeadCharacter.setShareUrl(_tmpShareUrl);
          final String _tmpRelation;
          if (_cursor.isNull(_cursorIndexOfRelation)) {
            _tmpRelation = null;
          } else {
            _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
          }
          _tmpHeadCharacter.setRelation(_tmpRelation);
          final String _tmpGender;
          if (_cursor.isNull(_cursorIndexOfGender)) {
            _tmpGender = null;
          } else {
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
          }
          _tmpHeadCharacter.setGender(_tmpGender);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpHeadCharacter.setName(_tmpName);
          final String _tmpAgeGroup;
          if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
            _tmpAgeGroup = null;
          } else {
            _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
          }
          _tmpHeadCharacter.setAgeGroup(_tmpAgeGroup);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfHeadSource)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfHeadSource);
          }
          final HeadSource _tmpHeadSource;
          _tmpHeadSource = converters.toHeadSource(_tmp);
          _tmpHeadCharacter.setHeadSource(_tmpHeadSource);
          final long _tmpCreationTimestamp;
          _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
          _tmpHeadCharacter.setCreationTimestamp(_tmpCreationTimestamp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfSyncStatus);
          }
          _tmpHeadCharacter.setSyncStatus(converters.toSyncStatus(_tmp_1));
          final boolean _tmpHasServerHead;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfHasServerHead);
          _tmpHasServerHead = _tmp_2 != 0;
          _tmpHeadCharacter.setHasServerHead(_tmpHasServerHead);
          final ArrayList<HeadData> _tmpHeadDataCollection;
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          _tmpHeadDataCollection = _collectionHeadData.get(_tmpKey_1);
          _item = new CombinedHeadModel(_tmpHeadCharacter,_tmpHeadDataCollection);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
   }

   /**
    * Looks up one character with its head_data, returning null when the id matches no row.
    */
   @Override
   protected CombinedHeadModel getHeadByIdInternal(final long headId) {
      final String _sql = "SELECT * FROM head_character WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, headId);
      database.assertNotSuspendingTransaction();
      // The transaction makes the character read and the head_data read see the same database
      // state.
      database.beginTransaction();
      try {
        final Cursor _cursor = DBUtil.query(database, _statement, true, null);
        try {
          final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
          final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
          final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
          final LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<ArrayList<HeadData>>();
          while (_cursor.moveToNext()) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfId);
            if (!_collectionHeadData.containsKey(_tmpKey)) {
              _collectionHeadData.put(_tmpKey, new ArrayList<HeadData>());
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipheadDataAscomQuadarixBobblesdkHeadcreationModelDbHeadData(_collectionHeadData);
          final CombinedHeadModel _result;
          // At most one row can match an id, so only the first row is mapped.
          if (_cursor.moveToFirst()) {
            final HeadCharacter _tmpHeadCharacter;
            final String _tmpRawImagePath;
            if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
              _tmpRawImagePath = null;
            } else {
              _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
            }
            _tmpHeadCharacter = new HeadCharacter(_tmpRawImagePath);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _tmpHeadCharacter.setId(_tmpId);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            _tmpHeadCharacter.setServerId(_tmpServerId);
            final String _tmpShareUrl;
            if (_cursor.isNull(_cursorIndexOfShareUrl)) {
              _tmpShareUrl = null;
            } else {
              _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
            }
            _tmpHeadCharacter.setShareUrl(_tmpShareUrl);
            final String _tmpRelation;
            if (_cursor.isNull(_cursorIndexOfRelation)) {
              _tmpRelation = null;
            } else {
              _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
            }
            _tmpHeadCharacter.setRelation(_tmpRelation);
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            _tmpHeadCharacter.setGender(_tmpGender);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _tmpHeadCharacter.setName(_tmpName);
            final String _tmpAgeGroup;
            if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
              _tmpAgeGroup = null;
            } else {
              _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
            }
            _tmpHeadCharacter.setAgeGroup(_tmpAgeGroup);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfHeadSource)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfHeadSource);
            }
            final HeadSource _tmpHeadSource;
            _tmpHeadSource = converters.toHeadSource(_tmp);
            _tmpHeadCharacter.setHeadSource(_tmpHeadSource);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            _tmpHeadCharacter.setCreationTimestamp(_tmpCreationTimestamp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSyncStatus);
            }
            _tmpHeadCharacter.setSyncStatus(converters.toSyncStatus(_tmp_1));
            final boolean _tmpHasServerHead;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasServerHead);
            _tmpHasServerHead = _tmp_2 != 0;
            _tmpHeadCharacter.setHasServerHead(_tmpHasServerHead);
            final ArrayList<HeadData> _tmpHeadDataCollection;
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            _tmpHeadDataCollection = _collectionHeadData.get(_tmpKey_1);
            _result = new CombinedHeadModel(_tmpHeadCharacter,_tmpHeadDataCollection);
          } else {
            // A missing id yields null rather than an exception; the Single variant below throws
            // instead.
            _result = null;
          }
          // The transaction is marked successful even for a read so endTransaction ends it
          // normally.
          database.setTransactionSuccessful();
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Rx form of the id lookup: the query runs on each subscription, and an absent row ends the
    * Single with an error.
    */
   @Override
   protected Single<CombinedHeadModel> getHeadByIdSingleInternal(final long headId) {
      final String _sql = "SELECT * FROM head_character WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, headId);
      // The statement is bound once here and reused by every subscription, so it must outlive any
      // single run.
      return RxRoom.createSingle(new Callable<CombinedHeadModel>() {
        @Override
        public CombinedHeadModel call() throws Exception {
          // The same transaction pairing as getHeadByIdInternal keeps both reads consistent.
          database.beginTransaction();
          try {
            final Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
              final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
              final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
              final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
              final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
              final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
              final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
              final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
              final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
              final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
              final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
              final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
              final LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<ArrayList<HeadData>>();
              while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                if (!_collectionHeadData.containsKey(_tmpKey)) {
                  _collectionHeadData.put(_tmpKey, new ArrayList<HeadData>());
                }
              }
              _cursor.moveToPosition(-1);
              __fetchRelationshipheadDataAscomQuadarixBobblesdkHeadcreationModelDbHeadData(_collectionHeadData);
              final CombinedHeadModel _result;
              if (_cursor.moveToFirst()) {
                final HeadCharacter _tmpHeadCharacter;
                final String _tmpRawImagePath;
                if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
                  _tmpRawImagePath = null;
                } else {
                  _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
                }
                _tmpHeadCharacter = new HeadCharacter(_tmpRawImagePath);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _tmpHeadCharacter.setId(_tmpId);
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                  _tmpServerId = null;
                } else {
                  _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                _tmpHeadCharacter.setServerId(_tmpServerId);
                final String _tmpShareUrl;
                if (_cursor.isNull(_cursorIndexOfShareUrl)) {
                  _tmpShareUrl = null;
                } else {
                  _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                }
                _tmpHeadCharacter.setShareUrl(_tmpShareUrl);
                final String _tmpRelation;
                if (_cursor.isNull(_cursorIndexOfRelation)) {
                  _tmpRelation = null;
                } else {
                  _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
                }
                _tmpHeadCharacter.setRelation(_tmpRelation);
                final String _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                  _tmpGender = null;
                } else {
                  _tmpGender = _cursor.getString(_cursorIndexOfGender);
                }
                _tmpHeadCharacter.setGender(_tmpGender);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _tmpHeadCharacter.setName(_tmpName);
                final String _tmpAgeGroup;
                if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
                  _tmpAgeGroup = null;
                } else {
                  _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                }
                _tmpHeadCharacter.setAgeGroup(_tmpAgeGroup);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfHeadSource);
                }
                final HeadSource _tmpHeadSource;
                _tmpHeadSource = converters.toHeadSource(_tmp);
                _tmpHeadCharacter.setHeadSource(_tmpHeadSource);
                final long _tmpCreationTimestamp;
                _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                _tmpHeadCharacter.setCreationTimestamp(_tmpCreationTimestamp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSyncStatus);
                }
                _tmpHeadCharacter.setSyncStatus(converters.toSyncStatus(_tmp_1));
                final boolean _tmpHasServerHead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasServerHead);
                _tmpHasServerHead = _tmp_2 != 0;
                _tmpHeadCharacter.setHasServerHead(_tmpHasServerHead);
                final ArrayList<HeadData> _tmpHeadDataCollection;
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpHeadDataCollection = _collectionHeadData.get(_tmpKey_1);
                _result = new CombinedHeadModel(_tmpHeadCharacter,_tmpHeadDataCollection);
              } else {
                _result = null;
              }
              // A Single cannot emit null, so an empty result becomes EmptyResultSetException,
              // carrying the SQL text, and subscribers receive it as an error.
              if (_result == null) {
                throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
              }
              database.setTransactionSuccessful();
              return _result;
            } finally {
              _cursor.close();
            }
          } finally {
            database.endTransaction();
          }
        }

        // Because the callable may run once per subscription, the pooled statement is released
        // only when this callable object is finalized.
        @Override
        protected void finalize() {
          _statement.release();
        }
      });
   }

   /**
    * Reads one character without its head_data, returning null when no row has this id.
    */
   @Override
   public HeadCharacter getHeadCharacter(final long characterId) {
      final String _sql = "SELECT * FROM head_character where id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, characterId);
      database.assertNotSuspendingTransaction();
      // No relation is fetched, so a single pass over the cursor suffices.
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
        final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
        final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
        final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
        final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
        final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
        final HeadCharacter _result;
        // Only the first matching row is used; with no row the result is null.
        if (_cursor.moveToFirst()) {
          final String _tmpRawImagePath;
          if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
            _tmpRawImagePath = null;
          } else {
            _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
          }
          _result = new HeadCharacter(_tmpRawImagePath);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _result.setId(_tmpId);
          final String _tmpServerId;
          if (_cursor.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
          }
          _result.setServerId(_tmpServerId);
          final String _tmpShareUrl;
          if (_cursor.isNull(_cursorIndexOfShareUrl)) {
            _tmpShareUrl = null;
          } else {
            _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
          }
          _result.setShareUrl(_tmpShareUrl);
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
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _result.setName(_tmpName);
          final String _tmpAgeGroup;
          if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
            _tmpAgeGroup = null;
          } else {
            _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
          }
          _result.setAgeGroup(_tmpAgeGroup);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfHeadSource)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfHeadSource);
          }
          final HeadSource _tmpHeadSource;
          _tmpHeadSource = converters.toHeadSource(_tmp);
          _result.setHeadSource(_tmpHeadSource);
          final long _tmpCreationTimestamp;
          _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
          _result.setCreationTimestamp(_tmpCreationTimestamp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfSyncStatus);
          }
          _result.setSyncStatus(converters.toSyncStatus(_tmp_1));
          final boolean _tmpHasServerHead;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfHasServerHead);
          _tmpHasServerHead = _tmp_2 != 0;
          _result.setHasServerHead(_tmpHasServerHead);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
   }

   /**
    * Returns a live stream of characters chosen by three independent flags, each paired with its
    * head_data list.
    */
   @Override
   protected Observable<List<CombinedHeadModel>> getHeadsByCategoriesInternal(final boolean isMe,
       final boolean includeItself, final boolean includeMascot) {
      // The three CASE tests are ORed. With isMe true, relation = 'me' rows match; with isMe
      // false, relation != 'me' rows match, which excludes NULL relations. includeItself adds
      // non-mascot rows whose relation, with NULL treated as 'unknown', is not 'me'. includeMascot
      // adds every MASCOT row. For example false, true, false returns every non-'me' non-mascot
      // head, NULL relations included. No ORDER BY is given, so row order is not fixed.
      final String _sql = "SELECT * FROM head_character WHERE (CASE WHEN ? THEN relation = 'me' ELSE relation != 'me' END) OR (CASE WHEN ? THEN COALESCE(relation, 'unknown')  != 'me' AND headSource != 'MASCOT' ELSE 0 END) OR (CASE WHEN ? THEN headSource = 'MASCOT' ELSE 0 END)";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      // Booleans bind as 1 or 0, which SQLite's CASE WHEN reads as true or false.
      _statement.bindLong(1, isMe ? 1L : 0L);
      _statement.bindLong(2, includeItself ? 1L : 0L);
      _statement.bindLong(3, includeMascot ? 1L : 0L);
      // The callable runs on subscription and again whenever head_data or head_character is
      // invalidated, so changes to either table push a new list.
      return RxRoom.createObservable(database, true, new String[]{"head_data","head_character"}, new Callable<List<CombinedHeadModel>>() {
        @Override
        public List<CombinedHeadModel> call() throws Exception {
          // Each emission reads the characters and their head_data inside one transaction, so a
          // list never mixes two database states.
          database.beginTransaction();
          try {
            final Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
              final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
              final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
              final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
              final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
              final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
              final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
              final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
              final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
              final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
              final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
              final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
              final LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<ArrayList<HeadData>>();
              while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                if (!_collectionHeadData.containsKey(_tmpKey)) {
                  _collectionHeadData.put(_tmpKey, new ArrayList<HeadData>());
                }
              }
              _cursor.moveToPosition(-1);
              __fetchRelationshipheadDataAscomQuadarixBobblesdkHeadcreationModelDbHeadData(_collectionHeadData);
              final List<CombinedHeadModel> _result = new ArrayList(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final CombinedHeadModel _item;
                final HeadCharacter _tmpHeadCharacter;
                final String _tmpRawImagePath;
                if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
                  _tmpRawImagePath = null;
                } else {
                  _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
                }
                _tmpHeadCharacter = new HeadCharacter(_tmpRawImagePath);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _tmpHeadCharacter.setId(_tmpId);
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                  _tmpServerId = null;
                } else {
                  _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                _tmpHeadCharacter.setServerId(_tmpServerId);
                final String _tmpShareUrl;
                if (_cursor.isNull(_cursorIndexOfShareUrl)) {
                  _tmpShareUrl = null;
                } else {
                  _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                }
                _tmpHeadCharacter.setShareUrl(_tmpShareUrl);
                final String _tmpRelation;
                if (_cursor.isNull(_cursorIndexOfRelation)) {
                  _tmpRelation = null;
                } else {
                  _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
                }
                _tmpHeadCharacter.setRelation(_tmpRelation);
                final String _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                  _tmpGender = null;
                } else {
                  _tmpGender = _cursor.getString(_cursorIndexOfGender);
                }
                _tmpHeadCharacter.setGender(_tmpGender);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _tmpHeadCharacter.setName(_tmpName);
                final String _tmpAgeGroup;
                if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
                  _tmpAgeGroup = null;
                } else {
                  _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                }
                _tmpHeadCharacter.setAgeGroup(_tmpAgeGroup);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfHeadSource);
                }
                final HeadSource _tmpHeadSource;
                _tmpHeadSource = converters.toHeadSource(_tmp);
                _tmpHeadCharacter.setHeadSource(_tmpHeadSource);
                final long _tmpCreationTimestamp;
                _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                _tmpHeadCharacter.setCreationTimestamp(_tmpCreationTimestamp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSyncStatus);
                }
                _tmpHeadCharacter.setSyncStatus(converters.toSyncStatus(_tmp_1));
                final boolean _tmpHasServerHead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasServerHead);
                _tmpHasServerHead = _tmp_2 != 0;
                _tmpHeadCharacter.setHasServerHead(_tmpHasServerHead);
                final ArrayList<HeadData> _tmpHeadDataCollection;
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpHeadDataCollection = _collectionHeadData.get(_tmpKey_1);
                _item = new CombinedHeadModel(_tmpHeadCharacter,_tmpHeadDataCollection);
                _result.add(_item);
              }
              // Marks the read transaction successful before returning the list, so endTransaction
              // ends it normally.
              database.setTransactionSuccessful();
              return _result;
            } finally {
              _cursor.close();
            }
          } finally {
            database.endTransaction();
          }
        }

        // The observable re-runs this callable on every table change, so the statement is released
        // only when the callable is finalized.
        @Override
        protected void finalize() {
          _statement.release();
        }
      });
   }

   /**
    * Returns characters with the given HeadSource, largest creationTimestamp first, each with its
    * head_data list.
    */
   @Override
   protected List<CombinedHeadModel> getHeadsBySourceInternal(@NonNull final HeadSource source) {
      final String _sql = "SELECT * FROM head_character WHERE headSource = ? ORDER BY creationTimestamp DESC";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      // The source is converted to the same text the insert stored, so the equality test matches;
      // a null conversion binds NULL and then matches nothing.
      final String _tmp = converters.fromHeadSource(source);
      if (_tmp == null) {
        _statement.bindNull(1);
      } else {
        _statement.bindString(1, _tmp);
      }
      database.assertNotSuspendingTransaction();
      // Unlike the gender and all-heads reads, this one wraps both queries in a transaction.
      database.beginTransaction();
      try {
        final Cursor _cursor = DBUtil.query(database, _statement, true, null);
        try {
          final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
          final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
          final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
          final LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<ArrayList<HeadData>>();
          while (_cursor.moveToNext()) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfId);
            if (!_collectionHeadData.containsKey(_tmpKey)) {
              _collectionHeadData.put(_tmpKey, new ArrayList<HeadData>());
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipheadDataAscomQuadarixBobblesdkHeadcreationModelDbHeadData(_collectionHeadData);
          final List<CombinedHeadModel> _result = new ArrayList(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CombinedHeadModel _item;
            final HeadCharacter _tmpHeadCharacter;
            final String _tmpRawImagePath;
            if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
              _tmpRawImagePath = null;
            } else {
              _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
            }
            _tmpHeadCharacter = new HeadCharacter(_tmpRawImagePath);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _tmpHeadCharacter.setId(_tmpId);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            _tmpHeadCharacter.setServerId(_tmpServerId);
            final String _tmpShareUrl;
            if (_cursor.isNull(_cursorIndexOfShareUrl)) {
              _tmpShareUrl = null;
            } else {
              _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
            }
            _tmpHeadCharacter.setShareUrl(_tmpShareUrl);
            final String _tmpRelation;
            if (_cursor.isNull(_cursorIndexOfRelation)) {
              _tmpRelation = null;
            } else {
              _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
            }
            _tmpHeadCharacter.setRelation(_tmpRelation);
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            _tmpHeadCharacter.setGender(_tmpGender);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _tmpHeadCharacter.setName(_tmpName);
            final String _tmpAgeGroup;
            if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
              _tmpAgeGroup = null;
            } else {
              _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
            }
            _tmpHeadCharacter.setAgeGroup(_tmpAgeGroup);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfHeadSource)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfHeadSource);
            }
            final HeadSource _tmpHeadSource;
            _tmpHeadSource = converters.toHeadSource(_tmp_1);
            _tmpHeadCharacter.setHeadSource(_tmpHeadSource);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            _tmpHeadCharacter.setCreationTimestamp(_tmpCreationTimestamp);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSyncStatus);
            }
            _tmpHeadCharacter.setSyncStatus(converters.toSyncStatus(_tmp_2));
            final boolean _tmpHasServerHead;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasServerHead);
            _tmpHasServerHead = _tmp_3 != 0;
            _tmpHeadCharacter.setHasServerHead(_tmpHasServerHead);
            final ArrayList<HeadData> _tmpHeadDataCollection;
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            _tmpHeadDataCollection = _collectionHeadData.get(_tmpKey_1);
            _item = new CombinedHeadModel(_tmpHeadCharacter,_tmpHeadDataCollection);
            _result.add(_item);
          }
          database.setTransactionSuccessful();
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Returns head_data rows whose headPath still starts with http, without their characters.
    */
   @Override
   public List<HeadData> getMissingResourcesHeadData() {
      // LIKE in SQLite ignores ASCII case, so 'HTTP...' paths match too, and a NULL headPath never
      // matches.
      final String _sql = "SELECT * FROM head_data WHERE headPath LIKE 'http%'";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
        final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
        final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
        final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
        final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
        final int _cursorIndexOfHeadCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "headCharacterId");
        final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
        final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
        final List<HeadData> _result = new ArrayList<HeadData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final HeadData _item;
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
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
          final int _tmpWidth;
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
          final int _tmpBobbleType;
          _tmpBobbleType = _cursor.getInt(_cursorIndexOfBobbleType);
          // The six constructor columns come first; headCharacterId, faceTone and
          // creationTimestamp are set afterwards.
          _item = new HeadData(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpHeight,_tmpWidth,_tmpBobbleType);
          final long _tmpHeadCharacterId;
          _tmpHeadCharacterId = _cursor.getLong(_cursorIndexOfHeadCharacterId);
          _item.setHeadCharacterId(_tmpHeadCharacterId);
          final String _tmpFaceTone;
          if (_cursor.isNull(_cursorIndexOfFaceTone)) {
            _tmpFaceTone = null;
          } else {
            _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
          }
          _item.setFaceTone(_tmpFaceTone);
          final long _tmpCreationTimestamp;
          _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
          _item.setCreationTimestamp(_tmpCreationTimestamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
   }

   /**
    * Returns every non-mascot character whose syncStatus is not 'SYNCED', each with its head_data
    * list.
    */
   @NonNull
   @Override
   public List<CombinedHeadModel> getUnSyncedHeadCombinedModels() {
      // Both tests use !=, so a row with NULL syncStatus or NULL headSource is left out of this
      // list.
      final String _sql = "SELECT * FROM head_character WHERE syncStatus != 'SYNCED' AND headSource != 'MASCOT'";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
        final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
        final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
        final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
        final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
        final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
        final LongSparseArray<ArrayList<HeadData>> _collectionHeadData = new LongSparseArray<ArrayList<HeadData>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          if (!_collectionHeadData.containsKey(_tmpKey)) {
            _collectionHeadData.put(_tmpKey, new ArrayList<HeadData>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipheadDataAscomQuadarixBobblesdkHeadcreationModelDbHeadData(_collectionHeadData);
        final List<CombinedHeadModel> _result = new ArrayList(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final CombinedHeadModel _item;
          final HeadCharacter _tmpHeadCharacter;
          final String _tmpRawImagePath;
          if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
            _tmpRawImagePath = null;
          } else {
            _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
          }
          _tmpHeadCharacter = new HeadCharacter(_tmpRawImagePath);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _tmpHeadCharacter.setId(_tmpId);
          final String _tmpServerId;
          if (_cursor.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
          }
          _tmpHeadCharacter.setServerId(_tmpServerId);
          final String _tmpShareUrl;
          if (_cursor.isNull(_cursorIndexOfShareUrl)) {
            _tmpShareUrl = null;
          } else {
            _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
          }
          _tmpHeadCharacter.setShareUrl(_tmpShareUrl);
          final String _tmpRelation;
          if (_cursor.isNull(_cursorIndexOfRelation)) {
            _tmpRelation = null;
          } else {
            _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
          }
          _tmpHeadCharacter.setRelation(_tmpRelation);
          final String _tmpGender;
          if (_cursor.isNull(_cursorIndexOfGender)) {
            _tmpGender = null;
          } else {
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
          }
          _tmpHeadCharacter.setGender(_tmpGender);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpHeadCharacter.setName(_tmpName);
          final String _tmpAgeGroup;
          if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
            _tmpAgeGroup = null;
          } else {
            _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
          }
          _tmpHeadCharacter.setAgeGroup(_tmpAgeGroup);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfHeadSource)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfHeadSource);
          }
          final HeadSource _tmpHeadSource;
          _tmpHeadSource = converters.toHeadSource(_tmp);
          _tmpHeadCharacter.setHeadSource(_tmpHeadSource);
          final long _tmpCreationTimestamp;
          _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
          _tmpHeadCharacter.setCreationTimestamp(_tmpCreationTimestamp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfSyncStatus);
          }
          _tmpHeadCharacter.setSyncStatus(converters.toSyncStatus(_tmp_1));
          final boolean _tmpHasServerHead;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfHasServerHead);
          _tmpHasServerHead = _tmp_2 != 0;
          _tmpHeadCharacter.setHasServerHead(_tmpHasServerHead);
          final ArrayList<HeadData> _tmpHeadDataCollection;
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          _tmpHeadDataCollection = _collectionHeadData.get(_tmpKey_1);
          _item = new CombinedHeadModel(_tmpHeadCharacter,_tmpHeadDataCollection);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
   }

   /**
    * Runs HeadDao's combined insert inside one transaction, so its character and head_data writes
    * commit or roll back together.
    */
   @Override
   public long insertCombinedHeadModel(final CombinedHeadModel combinedHeadModel) {
      database.beginTransaction();
      try {
        // The adapters used by the superclass join this outer transaction; an exception skips
        // setTransactionSuccessful and undoes every write made so far.
        final long _result = super.insertCombinedHeadModel(combinedHeadModel);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Wraps HeadDao's insertHead in one transaction, so the character and its head data are stored
    * together or not at all.
    */
   @Override
   public long insertHead(final HeadCharacter headCharacter, final HeadData headData) {
      database.beginTransaction();
      try {
        final long _result = super.insertHead(headCharacter, headData);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Inserts a character and returns its row id, the id to store as headCharacterId on its
    * head_data.
    */
   @Override
   public long insertHeadCharacter(final HeadCharacter headCharacter) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // With id 0 the nullif in the insert lets SQLite choose the id, and that chosen value is
        // what comes back here.
        final long _result = insertHeadCharacterAdapter.insertAndReturnId(headCharacter);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Inserts one head_data row; a conflicting headCharacterId and bobbleType pair makes the OR
    * ABORT insert throw.
    */
   @Override
   public void insertHeadData(final HeadData headData) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // No id is returned, since head_data rows are addressed by their owner id and type.
        insertHeadDataAdapter.insert(headData);
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Nothing runs until the Completable is subscribed, and each subscription resets every
    * character to NOT_SYNCED again.
    */
   @Override
   public Completable markAllUnSynced() {
      return Completable.fromCallable(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          // The shared statement reuses one compiled UPDATE; it has no parameters, so nothing is
          // bound.
          final SupportSQLiteStatement _stmt = markAllUnSyncedStatement.acquire();
          try {
            database.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              database.setTransactionSuccessful();
              return null;
            } finally {
              database.endTransaction();
            }
          } finally {
            // Release runs even when the update throws, so the cached statement can be handed to
            // the next caller.
            markAllUnSyncedStatement.release(_stmt);
          }
        }
      });
   }

   /**
    * Records a successful upload for one character: the share URL and server id are stored and the
    * row becomes SYNCED.
    */
   @Override
   public void markSynced(final long headCharacterId, final String serverId,
       @Nullable final String shareUrl) {
      database.assertNotSuspendingTransaction();
      final SupportSQLiteStatement _stmt = markSyncedStatement.acquire();
      // shareUrl takes bind index 1 to match the SQL's placeholder order, not the order of this
      // method's parameters.
      if (shareUrl == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, shareUrl);
      }
      if (serverId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, serverId);
      }
      // The id fills the third placeholder; an id with no row updates nothing and raises no error.
      _stmt.bindLong(3, headCharacterId);
      try {
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
      } finally {
        markSyncedStatement.release(_stmt);
      }
   }

   /**
    * Rewrites all columns of the character with this id; with OR IGNORE a constraint conflict
    * leaves the row unchanged without an exception.
    */
   @Override
   public void update(@NonNull final HeadCharacter headCharacter) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // The number of rows changed is returned by handle but dropped, so callers cannot tell
        // whether the id existed.
        updateHeadCharacterAdapter.handle(headCharacter);
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Flags the character as having a server head and clears its serverId in one committed update.
    */
   @Override
   public void updateHasServerHead(final long headId) {
      database.assertNotSuspendingTransaction();
      final SupportSQLiteStatement _stmt = updateHasServerHeadStatement.acquire();
      _stmt.bindLong(1, headId);
      try {
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
      } finally {
        updateHasServerHeadStatement.release(_stmt);
      }
   }

   /**
    * Rewrites the head_data row addressed by the entity's headCharacterId and bobbleType; a
    * constraint conflict throws and rolls back.
    */
   @Override
   public void updateHeadData(@NonNull final HeadData headData) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        updateHeadDataAdapter.handle(headData);
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
   }

   /**
    * Deferred until subscription; sets the name and marks the row PARTIALLY_SYNCED so it shows up
    * as unsynced again.
    */
   @Override
   public Completable updateName(final long headId, @Nullable final String name) {
      return Completable.fromCallable(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          final SupportSQLiteStatement _stmt = updateNameStatement.acquire();
          if (name == null) {
            _stmt.bindNull(1);
          } else {
            _stmt.bindString(1, name);
          }
          _stmt.bindLong(2, headId);
          try {
            database.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              database.setTransactionSuccessful();
              return null;
            } finally {
              database.endTransaction();
            }
          } finally {
            updateNameStatement.release(_stmt);
          }
        }
      });
   }

   /**
    * Runs immediately on the calling thread and changes only rawImagePath, leaving the sync state
    * as it was.
    */
   @Override
   public void updateRawImagePath(final long headId, @Nullable final String rawImagePath) {
      database.assertNotSuspendingTransaction();
      final SupportSQLiteStatement _stmt = updateRawImagePathStatement.acquire();
      if (rawImagePath == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, rawImagePath);
      }
      _stmt.bindLong(2, headId);
      try {
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
      } finally {
        updateRawImagePathStatement.release(_stmt);
      }
   }

   /**
    * Deferred until subscription; sets the relation and marks the row PARTIALLY_SYNCED, which can
    * also change which category queries match it.
    */
   @Override
   public Completable updateRelation(final long headId, @Nullable final String relation) {
      return Completable.fromCallable(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          final SupportSQLiteStatement _stmt = updateRelationStatement.acquire();
          if (relation == null) {
            _stmt.bindNull(1);
          } else {
            _stmt.bindString(1, relation);
          }
          _stmt.bindLong(2, headId);
          try {
            database.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              database.setTransactionSuccessful();
              return null;
            } finally {
              database.endTransaction();
            }
          } finally {
            updateRelationStatement.release(_stmt);
          }
        }
      });
   }

   /**
    * Deletes the head_data row for one character and type and returns how many rows were removed,
    * 0 when none matched.
    */
   @Override
   public int deleteHeadData(final long headId, final long bobbleType) {
      database.assertNotSuspendingTransaction();
      final SupportSQLiteStatement _stmt = deleteHeadDataStatement.acquire();
      _stmt.bindLong(1, headId);
      _stmt.bindLong(2, bobbleType);
      try {
        database.beginTransaction();
        try {
          // executeUpdateDelete reports the affected row count, and that count is the method's
          // result.
          final int _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      } finally {
        deleteHeadDataStatement.release(_stmt);
      }
   }

   /**
    * Returning an empty list declares that this DAO needs no externally supplied converter
    * instances; HeadConverters is constructed in a field instead.
    */
   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}

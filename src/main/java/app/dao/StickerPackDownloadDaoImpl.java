/*
 * Prepares the writes on the StickerPackDownloadModel table from BaseStickerModel objects: an
 * insert that skips existing keys, a delete and a full-row update matched on ids, and five shared
 * statements. Those statements delete by ids, delete by the auto-downloaded flag, or set one
 * column (the visited flag, timestamp or visit time) for a given ids value. The entity adapters
 * bind fields by position, with booleans as 1 or 0 and absent strings or ids as SQL NULL. The
 * shared statements get their arguments from whichever caller acquires them.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.content.stickers.model.BaseStickerModel;

import java.util.Collections;
import java.util.List;

public final class StickerPackDownloadDaoImpl implements StickerPackDao {

    private final RoomDatabase database;

    /**
     * Raw type: bind casts each object to BaseStickerModel, so only that class or a subclass can
     * be inserted, and anything else throws ClassCastException.
     */
    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Shared statements compile once and are lent out through acquire and release; a caller binds
     * the ? values in order and releases the statement afterwards so the next caller can reuse it.
     */
    private final SharedSQLiteStatement deleteByIdsStatement;

    private final SharedSQLiteStatement deleteAutoDownloadedStatement;

    private final SharedSQLiteStatement setVisitedStatement;

    private final SharedSQLiteStatement updateTimestampStatement;

    private final SharedSQLiteStatement updateTimeStampVisitedStatement;

    public StickerPackDownloadDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // OR IGNORE: a pack whose ids already exists is left untouched and the insert
                // quietly does nothing, unlike the replace used for recent items; changing a
                // stored pack goes through the update adapter.
                return "INSERT OR IGNORE INTO `StickerPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`isPackViewed`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                bindEntity(statement, (BaseStickerModel) model);
            }

            // Typed binder called from bind; the twelve binds must follow the column order in the
            // SQL above.
            protected void bindEntity(SupportSQLiteStatement statement, BaseStickerModel baseStickerModel) {
                if (baseStickerModel.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, baseStickerModel.ids);
                }
                if (baseStickerModel.iconUri == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, baseStickerModel.iconUri);
                }
                if (baseStickerModel.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, baseStickerModel.name);
                }
                if (baseStickerModel.description == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, baseStickerModel.description);
                }
                if (baseStickerModel.bannerUrl == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, baseStickerModel.bannerUrl);
                }
                // The four flags go to parameters 6, 7, 8 and 11 as 1 for true and 0 for false,
                // around the two timestamp longs in 9 and 10.
                statement.bindLong(6, baseStickerModel.isAutoDownloaded ? 1L : 0L);
                statement.bindLong(7, baseStickerModel.isVisited ? 1L : 0L);
                statement.bindLong(8, baseStickerModel.isPackViewed ? 1L : 0L);
                statement.bindLong(9, baseStickerModel.timeStampVisited);
                statement.bindLong(10, baseStickerModel.timestamp);
                statement.bindLong(11, baseStickerModel.isHeadSupported ? 1L : 0L);
                if (baseStickerModel.sku == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, baseStickerModel.sku);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // Deletes by ids only; a null ids binds NULL, and since `ids = NULL` is never
                // true, nothing is removed.
                return "DELETE FROM `StickerPackDownloadModel` WHERE `ids` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                bindEntity(statement, (BaseStickerModel) model);
            }

            protected void bindEntity(SupportSQLiteStatement statement, BaseStickerModel baseStickerModel) {
                if (baseStickerModel.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, baseStickerModel.ids);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // Parameters 1 to 12 carry the new values and 13 the ids used to find the row;
                // both come from the same field, so an update never changes ids. OR ABORT makes a
                // constraint failure throw and undo the statement.
                return "UPDATE OR ABORT `StickerPackDownloadModel` SET `ids` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`isAutoDownloaded` = ?,`isVisited` = ?,`isPackViewed` = ?,`timeStampVisited` = ?,`timestamp` = ?,`isHeadSupported` = ?,`sku` = ? WHERE `ids` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                bindEntity(statement, (BaseStickerModel) model);
            }

            protected void bindEntity(SupportSQLiteStatement statement, BaseStickerModel baseStickerModel) {
                if (baseStickerModel.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, baseStickerModel.ids);
                }
                if (baseStickerModel.iconUri == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, baseStickerModel.iconUri);
                }
                if (baseStickerModel.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, baseStickerModel.name);
                }
                if (baseStickerModel.description == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, baseStickerModel.description);
                }
                if (baseStickerModel.bannerUrl == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, baseStickerModel.bannerUrl);
                }
                statement.bindLong(6, baseStickerModel.isAutoDownloaded ? 1L : 0L);
                statement.bindLong(7, baseStickerModel.isVisited ? 1L : 0L);
                statement.bindLong(8, baseStickerModel.isPackViewed ? 1L : 0L);
                statement.bindLong(9, baseStickerModel.timeStampVisited);
                statement.bindLong(10, baseStickerModel.timestamp);
                statement.bindLong(11, baseStickerModel.isHeadSupported ? 1L : 0L);
                if (baseStickerModel.sku == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, baseStickerModel.sku);
                }
                // This second binding of ids fills the WHERE placeholder, so the row updated is
                // the one the model already identifies.
                if (baseStickerModel.ids == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, baseStickerModel.ids);
                }
            }
        };
        this.deleteByIdsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same effect as the deletion adapter, but it takes a bare ids value instead of a
                // model.
                return "DELETE FROM StickerPackDownloadModel where ids = ?";
            }
        };
        this.deleteAutoDownloadedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every pack with the given flag value; binding 1 clears all
                // auto-downloaded packs at once.
                return "DELETE FROM StickerPackDownloadModel where isAutoDownloaded = ?";
            }
        };
        this.setVisitedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The flag is bound as 1 or 0 like the inserted flags; when no row has the given
                // ids the update changes nothing.
                return "UPDATE StickerPackDownloadModel SET isVisited = ? WHERE ids = ?";
            }
        };
        this.updateTimestampStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // timestamp and timeStampVisited each have their own statement, so setting one
                // leaves the other as stored.
                return "UPDATE StickerPackDownloadModel SET timestamp = ? WHERE ids = ?";
            }
        };
        this.updateTimeStampVisitedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE StickerPackDownloadModel SET timeStampVisited = ? WHERE ids = ?";
            }
        };
    }

    /**
     * No type converters are needed, as every column binds as a string, long or NULL.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}

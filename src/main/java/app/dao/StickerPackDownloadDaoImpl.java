package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.content.stickers.model.BaseStickerModel;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for StickerPackDownloadModel, keyed by the ids column. It holds entity adapters plus
 * shared single-statement updates.
 */
public final class StickerPackDownloadDaoImpl implements StickerPackDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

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
                // OR IGNORE means that when a pack's key already exists, the insert is dropped.
                // The stored row keeps its flags and timestamps.
                return "INSERT OR IGNORE INTO `StickerPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`isPackViewed`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                android.support.v4.media.a_2.a(model);
                bindEntity(statement, null);
            }

            // Binding always fails for this entity.
            protected void bindEntity(SupportSQLiteStatement statement, BaseStickerModel baseStickerModel) {
                throw null;
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // Deletion matches on ids only.
                return "DELETE FROM `StickerPackDownloadModel` WHERE `ids` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                android.support.v4.media.a_2.a(model);
                bindEntity(statement, null);
            }

            // Binding always fails for this entity.
            protected void bindEntity(SupportSQLiteStatement statement, BaseStickerModel baseStickerModel) {
                throw null;
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // There are twelve SET placeholders plus a thirteenth for the WHERE key, so bind
                // has to fill 13 positions.
                return "UPDATE OR ABORT `StickerPackDownloadModel` SET `ids` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`isAutoDownloaded` = ?,`isVisited` = ?,`isPackViewed` = ?,`timeStampVisited` = ?,`timestamp` = ?,`isHeadSupported` = ?,`sku` = ? WHERE `ids` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object model) {
                android.support.v4.media.a_2.a(model);
                bindEntity(statement, null);
            }

            // Binding always fails for this entity.
            protected void bindEntity(SupportSQLiteStatement statement, BaseStickerModel baseStickerModel) {
                throw null;
            }
        };
        // Each shared statement is compiled once and reused. Every acquire must be paired with a
        // release.
        this.deleteByIdsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM StickerPackDownloadModel where ids = ?";
            }
        };
        this.deleteAutoDownloadedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // This removes every pack whose flag equals the bound value, not a single pack.
                return "DELETE FROM StickerPackDownloadModel where isAutoDownloaded = ?";
            }
        };
        this.setVisitedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // An ids value that matches no row changes nothing.
                return "UPDATE StickerPackDownloadModel SET isVisited = ? WHERE ids = ?";
            }
        };
        this.updateTimestampStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE StickerPackDownloadModel SET timestamp = ? WHERE ids = ?";
            }
        };
        this.updateTimeStampVisitedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // This touches only timeStampVisited and leaves the separate timestamp column as
                // it is.
                return "UPDATE StickerPackDownloadModel SET timeStampVisited = ? WHERE ids = ?";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}

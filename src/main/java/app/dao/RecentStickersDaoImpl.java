/*
 * Prepares an insert-or-replace for recent sticker rows, binding stickerId, id, URL, pack id,
 * height, width and timestamp to parameters 1 to 7 in the column order of its SQL. Some fields are
 * read directly and others through getters, and each value that is checked for null becomes SQL
 * NULL when absent. A row that matches an existing key is replaced rather than duplicated.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.content.stickers.model.RecentStickersModel1;

import java.util.Collections;
import java.util.List;

public final class RecentStickersDaoImpl implements RecentStickerDao1 {

    private final RoomDatabase database;

    /**
     * Typed adapter, so only RecentStickersModel1 objects can be passed and bind needs no cast.
     */
    private final EntityInsertionAdapter<RecentStickersModel1> insertionAdapter;

    public RecentStickersDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RecentStickersModel1>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `RecentStickersModel1` (`stickerId`,`id`,`stickerUrl`,`stickerPackId`,`height`,`width`,`timestamp`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, RecentStickersModel1 recentStickersModel1) {
                String stickerId = recentStickersModel1.stickerId;
                if (stickerId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, stickerId);
                }
                // id is copied into a local, so it is checked and unboxed from the same value; the
                // getters below are called twice, once for the null check and once for the bound
                // value.
                Integer id = recentStickersModel1.id;
                if (id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, id.intValue());
                }
                if (recentStickersModel1.getStickerUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, recentStickersModel1.getStickerUrl());
                }
                if (recentStickersModel1.getStickerPackId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, recentStickersModel1.getStickerPackId().intValue());
                }
                if (recentStickersModel1.getHeight() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, recentStickersModel1.getHeight().intValue());
                }
                if (recentStickersModel1.getWidth() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, recentStickersModel1.getWidth().intValue());
                }
                statement.bindLong(7, recentStickersModel1.timestamp);
            }
        };
    }

    /**
     * Returns an empty converter list, since all seven columns bind as strings, longs or NULL.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}

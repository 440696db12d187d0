/*
 * Implements RecentStickerDao with no queries, holding only the database it was built with and
 * reporting no type converters.
 */
package app.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class PlaceholderDaoImpl implements RecentStickerDao {

    private final RoomDatabase database;

    public PlaceholderDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}

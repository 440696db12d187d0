package com.quadarix.bobblesdk.moviegif.room

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/** Keeps the recent movie GIF table at its newest [MAX_RECENTS] rows. */
internal object DatabaseCallbacks {
    const val MAX_RECENTS = 40
    const val DELETE_OLD =
        "DELETE FROM RecentMovieGifModel WHERE gifId NOT IN (SELECT gifId FROM RecentMovieGifModel ORDER BY timestamp DESC LIMIT $MAX_RECENTS)"

    /** On creation: a trigger trims the table after each insert. */
    fun primaryCallback() = object : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TRIGGER IF NOT EXISTS trim_recent_movie_gifs AFTER INSERT ON RecentMovieGifModel BEGIN $DELETE_OLD; END")
        }
    }

    /** On each open: trims rows left over from before the trigger. */
    fun secondaryCallback() = object : RoomDatabase.Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            db.execSQL(DELETE_OLD)
        }
    }
}

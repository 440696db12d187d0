/*
 * Provides one process-wide Room database named "movie-gif", built lazily on first request with
 * two callbacks from DatabaseCallbacks attached, and exposes the recent movie GIF DAO.
 */
package com.quadarix.bobblesdk.moviegif.room

import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK

abstract class MovieGifDatabase : RoomDatabase() {

    abstract fun getRecentMovieGifDao(): RecentMovieGifDao

    companion object InstanceProvider {

        private lateinit var INSTANCE: MovieGifDatabase

        fun getInstance(): MovieGifDatabase {
            // The lock makes the check and build run once even under concurrent callers, and
            // MovieGifSDK.initialise must already have set applicationContext.
            synchronized(this) {

                if (!InstanceProvider::INSTANCE.isInitialized) {

                    INSTANCE = Room.databaseBuilder(
                        MovieGifSDK.applicationContext,
                        MovieGifDatabase::class.java,
                        "movie-gif"
                    ).addCallback(DatabaseCallbacks.primaryCallback()).addCallback(DatabaseCallbacks.secondaryCallback()).build()
                }
            }
            return INSTANCE
        }
    }
}

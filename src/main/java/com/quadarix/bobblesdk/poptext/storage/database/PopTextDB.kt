/*
 * Lazily creates one shared Room database, "popText.db", from the SDK's application context and
 * hands out its font DAO.
 */
package com.quadarix.bobblesdk.poptext.storage.database

import androidx.room.Room
import androidx.room.RoomDatabase

import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk

abstract class PopTextDB : RoomDatabase() {

    abstract fun popTextFontDao(): FontDao

    companion object {
        /**
         * Volatile lets threads see the new instance that another thread set inside the lock.
         */
        @Volatile
        private var instance: PopTextDB? = null

        fun getInstance(): PopTextDB? {
            if (instance == null) {
                synchronized(PopTextDB::class) {
                    // A second null check inside the lock stops two threads that both passed the
                    // outer check from each building a database.
                    if (instance == null) instance = Room.databaseBuilder(
                        PopTextSdk.applicationContext,
                        PopTextDB::class.java,
                        "popText.db"
                    ).c().d()
                }
            }
            return instance
        }

        /**
         * Only drops the reference, so the next getInstance call builds a fresh database object.
         */
        fun destroyInstance() {
            instance = null
        }
    }
}

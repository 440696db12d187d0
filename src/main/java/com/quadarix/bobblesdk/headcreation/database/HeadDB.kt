package com.quadarix.bobblesdk.headcreation.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.core.BobbleCoreSDK

@Database(entities = [HeadCharacter::class, HeadData::class], version = 1)
@TypeConverters(HeadConverters::class)
abstract class HeadDB : RoomDatabase() {
    abstract fun headDao(): HeadDao

    companion object {
        private var INSTANCE: HeadDB? = null

        /**
         * Built on first use from the application context; later calls return the same
         * database.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): HeadDB {
            return INSTANCE ?: Room.databaseBuilder(BobbleCoreSDK.applicationContext, HeadDB::class.java, "bobble-head")
                .build()
                .also { INSTANCE = it }
        }
    }
}

/*
 * A Room database named "content-activity", kept as a single process-wide instance that is built
 * on first access from the SDK's application context. ContentActivitySDK.appContext must therefore
 * be set before the first call.
 */
package com.quadarix.bobblesdk.content_activity.domain.data

import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.content_activity.sdk.ContentActivitySDK

internal abstract class ContentActivityDB : RoomDatabase() {
    abstract fun dumbEntryDao(): DumpEntryDao

    companion object {
        private var instance: ContentActivityDB? = null

        @JvmStatic
        fun getInstance(): ContentActivityDB {
            return getDatabase()
        }

        @Synchronized
        fun getDatabase(): ContentActivityDB {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    ContentActivitySDK.appContext,
                    ContentActivityDB::class.java,
                    "content-activity"
                )
                    .build()
            }
            // The !! cannot fail, because the branch above assigns the instance under the same
            // lock.
            return instance!!
        }
    }
}

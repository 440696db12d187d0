package com.quadarix.bobblesdk.headcreation.database

import androidx.room.TypeConverter
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus

/**
 * Stores HeadSource and SyncStatus under their names, the literals HeadDao's SQL compares with.
 */
class HeadConverters {
    @TypeConverter
    fun fromHeadSource(headSource: HeadSource?): String? = headSource?.name

    @TypeConverter
    fun toHeadSource(value: String?): HeadSource? = value?.let { HeadSource.valueOf(it) }

    @TypeConverter
    fun fromSyncStatus(syncStatus: SyncStatus?): String? = syncStatus?.name

    @TypeConverter
    fun toSyncStatus(value: String?): SyncStatus? = value?.let { SyncStatus.valueOf(it) }
}

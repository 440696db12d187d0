package com.quadarix.bobblesdk.headcreation.model.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quadarix.bobblesdk.core.model.HeadSource

/**
 * A person a head was made of: one row per character, its head images are HeadData rows.
 */
@Entity(tableName = "head_character")
class HeadCharacter(var rawImagePath: String?) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var serverId: String? = null
    var shareUrl: String? = null
    var relation: String? = null
    var gender: String = ""
    var name: String? = null
    var ageGroup: String? = null
    var headSource: HeadSource = HeadSource.USER_CREATED
    var creationTimestamp: Long = System.currentTimeMillis()
    var syncStatus: SyncStatus = SyncStatus.NOT_SYNCED
    var hasServerHead: Boolean = false
}

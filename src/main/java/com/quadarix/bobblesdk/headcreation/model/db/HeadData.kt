package com.quadarix.bobblesdk.headcreation.model.db

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * One head image of a character, of one bobble type.
 */
@Entity(
    tableName = "head_data",
    primaryKeys = ["headCharacterId", "bobbleType"],
    foreignKeys = [ForeignKey(entity = HeadCharacter::class, parentColumns = ["id"], childColumns = ["headCharacterId"], onDelete = ForeignKey.CASCADE)]
)
class HeadData(
    var serverId: String,
    var facePointMap: String,
    var headPath: String,
    var height: Int,
    var width: Int,
    var bobbleType: Int
) {
    var headCharacterId: Long = 0
    var faceTone: String? = null
    var creationTimestamp: Long = System.currentTimeMillis()
}

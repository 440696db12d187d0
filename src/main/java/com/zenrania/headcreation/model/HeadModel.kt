/*
 * Room entity for one row of the heads table. The constructor takes the values that come from a
 * server response and from stored files. The other columns start with defaults, and callers fill
 * them in after construction.
 */
package com.zenrania.headcreation.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "heads")
class HeadModel(
        @field:ColumnInfo(name = "serverId") var serverId: String,
        @field:ColumnInfo(name = "faceFeatures") var facePointMap: String,
        @field:ColumnInfo(name = "head_path") var headPath: String,
        @field:ColumnInfo(name = "raw_image_path") var rawImagePath: String,
        @field:ColumnInfo(name = "height") var height: Int,
        @field:ColumnInfo(name = "width") var width: Int
) {
    /**
     * Zero tells Room to generate the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @ColumnInfo(name = "age_group")
    var ageGroup: String? = null

    /**
     * Set to wall-clock milliseconds at construction, and the DAO sorts on it.
     */
    @ColumnInfo(name = "creationTimestamp")
    var creationTimestamp: Long = System.currentTimeMillis()

    @ColumnInfo(name = "gender")
    var gender: String = ""

    @ColumnInfo(name = "relation")
    var relation: String? = null

    @ColumnInfo(name = "bobbleType")
    var bobbleType: String? = null

    /**
     * Stays -1 until it is set; PendingHeadModel sets it to 0.
     */
    @ColumnInfo(name = "headSource")
    var headSource: Int = -1

    /**
     * Stored under the column name fakeHead.
     */
    @ColumnInfo(name = "fakeHead")
    var faceTone: String? = null
}

package com.quadarix.bobblesdk.headcreation.model.db

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A character with all its head images.
 */
class CombinedHeadModel(
    @Embedded val headCharacter: HeadCharacter,
    @Relation(parentColumn = "id", entityColumn = "headCharacterId") val headData: List<HeadData>
)

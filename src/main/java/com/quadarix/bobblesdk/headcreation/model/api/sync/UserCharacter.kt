package com.quadarix.bobblesdk.headcreation.model.api.sync

/**
 * A character stored on the server for the user; categoryId 1 is the user's own.
 */
class UserCharacter(
    val id: Int?,
    val name: String?,
    val gender: String?,
    val originalImageURL: String?,
    val categoryId: Int?,
    val relationship: String?,
    val faceVariants: List<FaceVariant>?
)

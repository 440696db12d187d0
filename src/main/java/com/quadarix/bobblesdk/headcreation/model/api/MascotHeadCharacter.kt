package com.quadarix.bobblesdk.headcreation.model.api

/**
 * A mascot the server offers, with its head images.
 */
class MascotHeadCharacter(
    val id: String?,
    val name: String?,
    val gender: String?,
    var originalImageURL: String?,
    val headVariants: List<MascotHeadData>?
)

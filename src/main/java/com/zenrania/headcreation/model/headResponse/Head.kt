/*
 * Models a head from a response; validate requires feature points, an id and an image, and defers
 * the image checks to Image.validate.
 */
package com.zenrania.headcreation.model.headResponse

data class Head(
    val faceFeaturePoints: String?,
    val faceTone: String?,
    val id: String?,
    val image: Image?,
    val type: Int?
) {
    fun validate(): Boolean {
        if (faceFeaturePoints == null) return false

        if (id == null) return false

        if (image == null) return false

        if (!image.validate()) return false

        return true
    }
}

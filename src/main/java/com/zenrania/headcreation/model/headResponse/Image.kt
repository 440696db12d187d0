/*
 * Holds image data with its size; validate is true only when data, height and width are all
 * non-null.
 */
package com.zenrania.headcreation.model.headResponse

data class Image (
    val data: String?,
    val height: Int?,
    val width: Int?
) {
    fun validate(): Boolean {
        if (data == null) return false

        if (height == null) return false

        if (width == null) return false

        return true
    }
}

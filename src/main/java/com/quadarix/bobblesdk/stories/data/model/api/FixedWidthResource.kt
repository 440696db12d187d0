/*
 * Models one fixed-width media rendition with its pixel size and optional per-format URLs;
 * getImageUrl returns the PNG URL, else the JPG URL, else null.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FixedWidthResource(
    val height: Int,
    val width: Int,
    val gif: FixedWidthUrl? = null,
    val png: FixedWidthUrl? = null,
    val jpg: FixedWidthUrl? = null,
    val mp4: FixedWidthUrl? = null
) {
    fun getImageUrl(): String? {
        return png?.url ?: jpg?.url
    }
}

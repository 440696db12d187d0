/*
 * Holds one mascot head read from the API, with chin coordinates and up to three fixed-width image
 * resources. It derives a single URL and size by preferring the small resource, then the medium
 * one, then the full one.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ApiMascotHead(
    val id: Long,
    val categoryId: Int,
    val name: String?,
    val chinX: Float,
    val chinY: Float,
    val fixedWidthFull: FixedWidthResource?,
    val fixedWidthMedium: FixedWidthResource?,
    val fixedWidthSmall: FixedWidthResource?,
    val gender: String = "unisex",
) {
    /**
     * Falls through to the next size whenever a resource is null or its getImageUrl() gives null.
     */
    val fixedWidthUrl: String?
        get() = fixedWidthSmall?.getImageUrl()
            ?: fixedWidthMedium?.getImageUrl()
            ?: fixedWidthFull?.getImageUrl()

    val width: Int?
        get() = (fixedWidthSmall ?: fixedWidthMedium ?: fixedWidthFull)?.width

    val height: Int?
        get() = (fixedWidthSmall ?: fixedWidthMedium ?: fixedWidthFull)?.height
}

package com.quadarix.bobblesdk.content_core.model.storyapi

import com.squareup.moshi.JsonClass

/** A mascot head as a story's API response sends it, with its renditions by width. */
@JsonClass(generateAdapter = true)
data class ApiMascotHeadStory(
    val id: Long,
    val categoryId: Int,
    val name: String?,
    val chinX: Float,
    val chinY: Float,
    val fixedWidthFull: FixedWidthResourceStory?,
    val fixedWidthMedium: FixedWidthResourceStory?,
    val fixedWidthSmall: FixedWidthResourceStory?,
    val gender: String = "unisex"
) {
    @JsonClass(generateAdapter = true)
    data class FixedWidthResourceStory(
        val height: Int,
        val width: Int,
        val gif: FixedWidthUrlStory? = null,
        val png: FixedWidthUrlStory? = null,
        val jpg: FixedWidthUrlStory? = null,
        val webp: FixedWidthUrlStory? = null,
        val mp4: FixedWidthUrlStory? = null
    ) {
        @JsonClass(generateAdapter = true)
        data class FixedWidthUrlStory(val url: String?, val nonWatermarkedURL: String? = null)
    }

    /** The head image of the smallest rendition that has one (png, else jpg). */
    val headUrl: String?
        get() = listOfNotNull(fixedWidthSmall, fixedWidthMedium, fixedWidthFull).firstNotNullOfOrNull { it.png?.url ?: it.jpg?.url }

    val width: Int?
        get() = (fixedWidthSmall ?: fixedWidthMedium ?: fixedWidthFull)?.width

    val height: Int?
        get() = (fixedWidthSmall ?: fixedWidthMedium ?: fixedWidthFull)?.height
}

/*
 * Describes UI settings as an immutable tree of Moshi-serializable data classes: one settings
 * object per mode, each holding a set of content type strings, with OTF mode also holding
 * pagination sizes. Every property has a default, so absent JSON fields still produce a complete
 * value.
 */
package com.lorlemex.keyboard.cre

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreUiSettings(
    val otfModeSettings: CreOtfModeSettings = CreOtfModeSettings(),
    val categoryModeSettings: CreCategoryModeSettings = CreCategoryModeSettings()
) {
    @JsonClass(generateAdapter = true)
    data class CreOtfModeSettings(
        val contentTypes: Set<String> = emptySet(),
        val paginationDetails: PaginationDetails = PaginationDetails()
    ) {
        @JsonClass(generateAdapter = true)
        data class PaginationDetails(
            val firstLoadLimit: Int = 12,
            val limit: Int = 9
        )
    }

    @JsonClass(generateAdapter = true)
    data class CreCategoryModeSettings(
        val contentTypes: Set<String> = emptySet()
    )
}

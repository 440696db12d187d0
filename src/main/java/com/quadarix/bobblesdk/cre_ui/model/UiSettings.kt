package com.quadarix.bobblesdk.cre_ui.model

data class PaginationDetails(val firstLoadLimit: Int, val limit: Int)

data class OtfModeSettings(val contentTypes: Set<String>, val paginationDetails: PaginationDetails)

data class CategoryModeSettings(val contentTypes: Set<String>)

data class SearchModeSettings(val paginationDetails: PaginationDetails = PaginationDetails(18, 18))

/**
 * What the recommendation view loads in each mode, and where its search placement sits.
 */
data class UiSettings @JvmOverloads constructor(
    val otfModeSettings: OtfModeSettings,
    val categoryModeSettings: CategoryModeSettings,
    val searchModeSettings: SearchModeSettings = SearchModeSettings(),
    val maxRowCount: Int?,
    val searchPlacementLocation: String,
    val seededCategoryJson: Int? = null
)

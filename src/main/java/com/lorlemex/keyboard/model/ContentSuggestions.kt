package com.lorlemex.keyboard.model

/**
 * Settings shared by the content suggestion surfaces.
 */
class ContentSuggestions {
    /**
     * How many items one page request asks for.
     */
    data class PaginationDetails(
        val limit: Int?
    )
}

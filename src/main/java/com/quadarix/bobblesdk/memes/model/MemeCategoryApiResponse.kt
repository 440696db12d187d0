/*
 * Holds the category list and rejects an empty one: the init block throws a plain Exception at
 * construction.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class MemeCategoryApiResponse(
    val categories: List<BobbleMemeCategory>
) {
    init {
        val sdkCategories = categories
        if (sdkCategories.isEmpty()) {
            throw Exception("Categories Cannot be empty")
        }
    }
}

/*
 * Wraps the drawer category list, and its init check rejects an empty list.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CategoryApiResponseDTO(val categories: List<DrawerCategoryDTO>) {
    init {
        if (categories.isEmpty()) {
            throw Exception("Category Cannot Be Empty")
        }
    }

}

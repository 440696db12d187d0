/*
 * Holds paging settings, with defaults of 10, true and 3, and maps them onto an androidx.paging
 * PagingConfig with the same values.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import androidx.paging.PagingConfig
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaginationDetails(
    val pageSize: Int = 10,
    val enablePlaceholders: Boolean = true,
    val prefetchDistance: Int = 3
) {

    fun toPagingConfig() = PagingConfig(
        pageSize = pageSize,
        prefetchDistance = prefetchDistance,
        enablePlaceholders = enablePlaceholders
    )
}

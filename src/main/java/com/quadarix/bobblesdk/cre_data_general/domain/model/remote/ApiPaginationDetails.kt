/*
 * Paging sizes where firstLoadLimit defaults to 6 and limit to 12.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ApiPaginationDetails(
    val firstLoadLimit: Int = 6,
    val limit: Int = 12,
)

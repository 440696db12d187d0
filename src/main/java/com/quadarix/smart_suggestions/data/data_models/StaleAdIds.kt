/*
 * Wraps a list of integer ad ids, empty by default, for Moshi JSON conversion.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StaleAdIds(
    val ads: List<Int> = emptyList()
)

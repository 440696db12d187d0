/*
 * Moshi model for two nullable package-name lists with no defaults.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PackageFilters(
    val blacklisted: List<String>?,
    val whitelisted: List<String>?
)

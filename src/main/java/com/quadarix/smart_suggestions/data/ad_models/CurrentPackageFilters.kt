/*
 * Holds a nullable list of blacklisted strings, with no default value.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrentPackageFilters(
    val blacklisted: List<String>?
)

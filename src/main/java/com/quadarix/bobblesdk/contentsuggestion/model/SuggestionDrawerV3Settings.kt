/*
 * Holds the V3 suggestion drawer settings, with defaults of 21600 for the request interval, false
 * for the flag and 1000 for the timeout.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuggestionDrawerV3Settings(
    val suggestionDrawerCategoriesAPIRequestInterval: Long = 21600L,
    val enableSuggestionDrawerV3: Boolean = false,
    val csdCategoriesAPIRequestTimeOut : Long = 1000L,
)

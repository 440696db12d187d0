/*
 * Groups icon details, three nullable string lists and a regex whose KotlinRegex qualifier picks
 * the adapter that parses it.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.KotlinRegex

@JsonClass(generateAdapter = true)
data class Setting(
    val iconDetails: IconDetails?,
    val whiteListedEmojis: List<String?>?,
    val blackListedEmojis: List<String?>?,
    val packageSets: List<String?>?,
    @KotlinRegex
    val fieldType: Regex?
)

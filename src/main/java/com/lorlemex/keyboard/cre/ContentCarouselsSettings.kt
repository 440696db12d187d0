/*
 * Carousel settings that default to disabled and a request interval of 18000, read from the JSON
 * key apiRequestInterval.
 */
package com.lorlemex.keyboard.cre

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ContentCarouselsSettings(
    val enable: Boolean = false,
    @Json(name = "apiRequestInterval")
    val apiRequestIntervalInSeconds: Long = 18000,
)

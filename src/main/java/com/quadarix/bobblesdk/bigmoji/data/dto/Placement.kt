/*
 * Holds a url with left, top and width values as mutable properties, each mapped to the same-named
 * JSON key.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Placement(
    @Json(name = "left") var left: Float,
    @Json(name = "top") var top: Float,
    @Json(name = "url") var url: String,
    @Json(name = "width") var width: Float
)

/*
 * Holds an optional list of watermark placements under the JSON key "placements".
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatermarkDetails(
    @Json(name = "placements")
    var placements: List<Placement>?
)

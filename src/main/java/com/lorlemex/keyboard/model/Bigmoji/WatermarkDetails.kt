/*
 * Gson wrapper holding the single, non-null placement entry of a watermark.
 */
package com.lorlemex.keyboard.model.Bigmoji

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WatermarkDetails(
    @Expose
    @SerializedName("placements")
    val placements: Placements,
)

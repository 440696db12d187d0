/*
 * Gson model for one watermark placement: an image url plus top, left and width positions, all
 * nullable.
 */
package com.lorlemex.keyboard.model.Bigmoji

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Placements(
    @Expose
    @SerializedName("url")
    val url: String?,
    @Expose
    @SerializedName("top")
    val top: Float?,
    @Expose
    @SerializedName("width")
    val width: Float?,
    @Expose
    @SerializedName("left")
    val left: Float?,
)

/*
 * Gson model pairing a stroke's nullable color string with its integer width.
 */
package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

data class Stroke1(
    @SerializedName("color")
    val color: String?,
    @SerializedName("width")
    val width: Int
)

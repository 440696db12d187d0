/*
 * Gson model holding a watermark's url, which stays null when absent.
 */
package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

data class WatermarkDetails(
    @SerializedName("url")
    val url: String?
)

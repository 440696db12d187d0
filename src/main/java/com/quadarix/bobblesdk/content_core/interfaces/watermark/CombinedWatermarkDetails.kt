package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonClass

/**
 * preferredWatermark is declared outside the constructor, so equals, hashCode and toString ignore
 * it and copy() drops it.
 */
@JsonClass(generateAdapter = true)
data class CombinedWatermarkDetails(
    /**
     * Watermark details applicable on static content, or **null** if there are none.
     */
    val staticContentWatermarkDetails: WatermarkDetails.StaticWaterMarkDetails? = null,
    val staticContentCornerWatermarkDetails: WatermarkDetails.CornerAlignedWatermarkDetails? = null,
    /**
     * Watermark details applicable on animated content, or **null** if there are none.
     */
    val animatedWatermarkDetails: WatermarkDetails.AnimatedWaterMarkDetails? = null
) {
    /**
     * The preferred watermark type for this instance: *static*, *animated* or *static_corner*.
     * For example: if the preferredWatermark is *static*,
     * then the method [preferredWatermarkDetails] will return the [staticContentWatermarkDetails].
     */
    var preferredWatermark: String? = null

    /**
     * Matched exactly and case-sensitively against preferredWatermark, so "Static" selects nothing
     * and yields null.
     */
    private companion object {
        const val STATIC = "static"
        const val ANIMATED = "animated"
        const val STATIC_CORNER = "static_corner"
    }

    /**
     * This method returns the WatermarkDetails based on the
     * current value of the [preferredWatermark].
     *
     * @return The [WatermarkDetails] corresponding to the [preferredWatermark], or null if it matches none.
     */
    fun preferredWatermarkDetails(): WatermarkDetails? = when (preferredWatermark) {
        STATIC -> staticContentWatermarkDetails
        ANIMATED -> animatedWatermarkDetails
        STATIC_CORNER -> staticContentCornerWatermarkDetails
        else -> null
    }
}

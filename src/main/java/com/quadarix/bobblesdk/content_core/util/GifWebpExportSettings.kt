/*
 * Holds GIF/WebP export tuning values, defaulting to compression 2, quality 5 and no timeout.
 */
package com.quadarix.bobblesdk.content_core.util

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GifWebpExportSettings(
    val compressionLevel: Int = 2,
    val qualityLevel: Float = 5f,
    val timeout: Long? = null,
)

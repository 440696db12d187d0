/*
 * Contract for an optional watermarking component: callers check whether it is available, then
 * suspend while it stamps an animated sticker file of the given size, getting two strings back.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark_injection

import android.content.Context
import com.quadarix.bobblesdk.content_core.model.commondata.Watermark

interface WatermarkInjectionModule {

    fun isWatermarkInjectionSdkAvailable(): Boolean

    @Throws
    suspend fun applyWatermarkOnAnimatedSticker(
        applicationContext: Context,
        watermarkType: String,
        filePath: String,
        contentWidth: Int,
        contentHeight: Int,
        watermark: Watermark? = null
    ): Pair<String, String>
}

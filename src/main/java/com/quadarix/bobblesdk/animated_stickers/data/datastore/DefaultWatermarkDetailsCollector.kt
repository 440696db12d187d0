/*
 * Reduces each Preferences snapshot to the stored default watermark details string and forwards it
 * to the wrapped collector.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow emitter for watermark data
 * */
internal class DefaultWatermarkDetailsCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The value is null when the key is absent, and it is passed on as is.
        val defaultWatermarkDetails = value[AnimatedStickerConfig.DEFAULT_WATERMARK_DETAILS]
        collector.emit(defaultWatermarkDetails)
    }
}

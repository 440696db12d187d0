/*
 * Reduces each Preferences snapshot to the value stored under KEY_WATERMARK_URL and forwards it;
 * an absent key is forwarded as null, with no default.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow emitter for watermark data
 * */
internal class WatermarkUrlCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val watermarkUrl = value[AnimatedStickerConfig.KEY_WATERMARK_URL]
        collector.emit(watermarkUrl)
    }
}

package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow emitter for the pack update interval, falling back to 6 hours if not set
 * */

internal class PackUpdateIntervalCollector(
    private val collector: FlowCollector<Long>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // 21600000 ms = 6 h × 60 min × 60 s × 1000 ms, used when the key is absent; matches
        // DefaultPackUpdateIntervalHandler.
        val updateInterval = value[AnimatedStickerConfig.DEFAULT_PACK_UPDATE_INTERVAL] ?: 21600000L
        collector.emit(updateInterval)
    }
}

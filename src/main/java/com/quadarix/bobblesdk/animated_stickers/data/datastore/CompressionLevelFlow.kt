/*
 * Maps each Preferences snapshot from the upstream flow to the WEBP compression level, using 2
 * when the key is absent.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CompressionLevelFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(CompressionLevelEmitter(collector))
    }

    private class CompressionLevelEmitter(
        private val flowCollector: FlowCollector<Int>
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // A snapshot lacking the key yields 2 instead of being skipped, so every upstream
            // snapshot produces exactly one Int downstream.
            val compressionLevel = value[AnimatedStickerConfig.WEBP_COMPRESSION_LEVEL] ?: 2
            flowCollector.emit(compressionLevel)
        }
    }
}

/*
 * Turns each Preferences snapshot from the upstream flow into the WEBP quality as a Float, using
 * 5.0f when the key is unset.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class QualityFlow(
    private val upstream: Flow<Preferences>
) : Flow<Float> {

    override suspend fun collect(collector: FlowCollector<Float>) {
        upstream.collect(QualityEmitter(collector))
    }

    private class QualityEmitter(
        private val flowCollector: FlowCollector<Float>
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // A missing key gives 5.0f, so every upstream snapshot produces exactly one emission.
            val quality = value[AnimatedStickerConfig.WEBP_QUALITY] ?: 5.0f
            flowCollector.emit(quality)
        }
    }
}

/*
 * Converts each Preferences snapshot collected from upstream into the packs-seeded flag, reading
 * false when the key has never been written.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SeededFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SeededEmitter(collector))
    }

    private class SeededEmitter(
        private val flowCollector: FlowCollector<Boolean>
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Each snapshot yields one value, and a missing key counts as not seeded instead of
            // being dropped.
            val isSeeded = value[AnimatedStickerConfig.IS_PACKS_SEEDED] ?: false
            flowCollector.emit(isSeeded)
        }
    }
}

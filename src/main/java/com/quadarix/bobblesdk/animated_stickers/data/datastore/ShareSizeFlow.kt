/*
 * Translates each upstream Preferences snapshot into the WhatsApp share size as a Long, using
 * 500000L when no value is stored.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShareSizeFlow(
    private val upstream: Flow<Preferences>
) : Flow<Long> {

    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(ShareSizeEmitter(collector))
    }

    private class ShareSizeEmitter(
        private val flowCollector: FlowCollector<Long>
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // One Long is emitted per snapshot; a stored value passes through unchanged, and only
            // a missing key gives 500000L.
            val shareSize = value[AnimatedStickerConfig.WHATSAPP_SHARE_SIZE] ?: 500000L
            flowCollector.emit(shareSize)
        }
    }
}

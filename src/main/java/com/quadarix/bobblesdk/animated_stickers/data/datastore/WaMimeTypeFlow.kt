/*
 * Maps each upstream Preferences snapshot to whether the WhatsApp sticker mime type is enabled,
 * treating an unset key as true.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WaMimeTypeFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(WaMimeTypeEmitter(collector))
    }

    private class WaMimeTypeEmitter(
        private val flowCollector: FlowCollector<Boolean>
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Because the default is true, the flag stays on until false is explicitly stored
            // under this key.
            val enableMimeType = value[AnimatedStickerConfig.ENABLE_WA_STICKER_MIME_TYPE] ?: true
            flowCollector.emit(enableMimeType)
        }
    }
}

/*
 * Each collect collects the Preferences source through a fresh WatermarkUrlCollector, so
 * downstream receives the watermark URL, or null, once per preferences snapshot.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that captures watermark url (if available)
 * */
internal class WatermarkUrlFlow(
    private val source: Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) = source.collect(WatermarkUrlCollector(collector))
}

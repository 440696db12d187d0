/*
 * Each collect call collects the Preferences source once through a new
 * DefaultWatermarkDetailsCollector, so every snapshot arrives downstream as its default watermark
 * details string.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that captures default watermark details (if available)
 * */
internal class DefaultWatermarkDetailsFlow(
    private val source: Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) = source.collect(DefaultWatermarkDetailsCollector(collector))
}

/*
 * Each collect runs the Preferences source through a fresh PackUpdateIntervalCollector, so
 * downstream gets one Long interval per snapshot, with a default when the key is unset.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that captures the pack update interval
 * */
internal class PackUpdateIntervalFlow(
    private val source: Flow<Preferences>
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) = source.collect(PackUpdateIntervalCollector(collector))
}

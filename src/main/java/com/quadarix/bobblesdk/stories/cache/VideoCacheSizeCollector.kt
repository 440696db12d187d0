/*
 * Copies each emitted size into VideoCache; a null resets it to 104857600 bytes.
 */
package com.quadarix.bobblesdk.stories.cache

import kotlinx.coroutines.flow.FlowCollector

internal object VideoCacheSizeCollector : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        VideoCache.setCacheSizeBytes(value ?: (100L * 1024 * 1024))
    }
}

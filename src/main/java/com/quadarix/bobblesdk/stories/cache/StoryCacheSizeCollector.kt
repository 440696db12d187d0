/*
 * Copies each non-null emitted size into StoryCache; a null leaves the current size unchanged.
 */
package com.quadarix.bobblesdk.stories.cache

import kotlinx.coroutines.flow.FlowCollector

internal object StoryCacheSizeCollector : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        value?.let { StoryCache.setCacheSizeBytes(it) }
    }
}

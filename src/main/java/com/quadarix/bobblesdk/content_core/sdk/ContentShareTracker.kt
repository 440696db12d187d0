/*
 * Mirrors share counters persisted in ContentShareDataStore into memory and bumps them when the
 * content UI reports a share. Collectors started at initialization copy each stored flow into a
 * private field, and the installed callbacks write the cached value plus one back to the store.
 */
package com.quadarix.bobblesdk.content_core.sdk

import com.quadarix.bobblesdk.content_core.util.ContentShareDataStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

object ContentShareTracker {

    /**
     * Zero until the flow first emits; a stored null also reads as zero.
     */
    private var _totalContentShareCount: Long = 0
    val totalContentShareCount: Long
        get() = _totalContentShareCount

    private var _dailyContentShareCount: Long = 0
    val dailyContentShareCount: Long
        get() = _dailyContentShareCount

    private var _lastContentShareDate: String? = null
    val lastContentShareDate: String?
        get() = _lastContentShareDate

    /**
     * Runs on first access to the object, so callbacks exist only after something touches
     * ContentShareTracker.
     */
    init {
        with(BobbleCoreSDK) {
            // Mirror the persisted share counters into memory
            applicationScope.launch {
                launch {
                    ContentShareDataStore.totalContentShareCount.getFlow().collect {
                        _totalContentShareCount = it ?: 0L
                    }
                }
                launch {
                    ContentShareDataStore.dailyContentShareCount.getFlow().collect {
                        _dailyContentShareCount = it ?: 0L
                    }
                }
                launch {
                    ContentShareDataStore.lastContentShareDate.getFlow().collect {
                        _lastContentShareDate = it
                    }
                }
            }
            // With no content UI config, no callbacks are set and shares go uncounted.
            config.contentUiConfig?.also {
                it.onContentShare = {
                    notifyContentShared()
                }
                it.onLinkShare = {
                    notifyLinkShared()
                }
            }
        }
    }

    /**
     * Cached 4 writes 5; the collector then sets the cache to 5.
     */
    private fun notifyContentShared() = BobbleCoreSDK.applicationScope.launch {
        ContentShareDataStore.totalContentShareCount.put(totalContentShareCount + 1)
    }

    /**
     * Link shares bump the daily count.
     */
    private fun notifyLinkShared() = BobbleCoreSDK.applicationScope.launch {
        ContentShareDataStore.dailyContentShareCount.put(dailyContentShareCount + 1)
    }
}

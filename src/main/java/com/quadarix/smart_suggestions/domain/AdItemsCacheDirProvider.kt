package com.quadarix.smart_suggestions.domain

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

/**
 * [String] provider for the Bobble ad-items on-disk cache directory used by
 * [AdFetchManager]. Composes [BobbleCoreSDK.cacheDir] with `bobble-ad-items`.
 */
internal object AdItemsCacheDirProvider : () -> String {
    /**
     * Recomputed on every call, so later callers see any change to BobbleCoreSDK.cacheDir.
     */
    override fun invoke(): String =
        FileUtil.join(BobbleCoreSDK.cacheDir, "bobble-ad-items")
}

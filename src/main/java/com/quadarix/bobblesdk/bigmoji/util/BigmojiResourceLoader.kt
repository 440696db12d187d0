package com.quadarix.bobblesdk.bigmoji.util

import com.quadarix.bobblesdk.bigmoji.BigmojiStringIds
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the bundled Bigmoji resource string on the IO dispatcher,
 * falling back to an empty string when it is missing.
 */
internal abstract class BigmojiResourceLoader {
    companion object {
        suspend fun loadResourceString(): String =
            withContext(Dispatchers.IO) {
                // A missing resource yields an empty string, so callers cannot tell missing from
                // empty.
                ResourceUtils.getResourceString(BobbleCoreSDK.applicationContext, BigmojiStringIds.firstStringId) ?: ""
            }
    }
}

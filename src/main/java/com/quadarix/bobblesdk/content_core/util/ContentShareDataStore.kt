/*
 * Stores content-share counters and the last share date in the "content-share-text" data store.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

/*
Different data points used from content component package.
 */
object ContentShareDataStore : BobbleDataStore("content-share-text") {

    val totalContentShareCount by longData("totalContentShareCount", 0)

    val dailyContentShareCount by longData("dailyContentShareCount", 0)

    /**
     * Null by default, so no date exists until one is written.
     */
    val lastContentShareDate by stringData("lastContentShareDate", null)

}

/*
 * Holds two persisted download flags, for priority and parallel downloading, in the "download_ds"
 * store; both default to false.
 */
package com.quadarix.bobblesdk.core.utils

import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object DownloadDataStore : BobbleDataStore(name = "download_ds") {
    val enablePriorityDownload by booleanData("enablePriorityDownload", false)
    val enableParallelDownload by booleanData("enableParallelDownload", false)
}

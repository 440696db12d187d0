package com.quadarix.bobblesdk.core.utils

import kotlinx.coroutines.Dispatchers

/**
 * download runs the download bookkeeping, downloadWork the copying of response bodies to disk.
 */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
object BobbleDispatcher {
    val download = Dispatchers.IO.limitedParallelism(8)
    val downloadWork = Dispatchers.IO.limitedParallelism(4)
}

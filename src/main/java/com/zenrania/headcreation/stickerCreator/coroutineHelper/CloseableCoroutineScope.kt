/*
 * Wraps a coroutine context as a scope that is also Closeable; calling close cancels the context,
 * and with it every coroutine that is a child of that context's job.
 */
package com.zenrania.headcreation.stickerCreator.coroutineHelper

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableCoroutineScope(context: CoroutineContext) : Closeable, CoroutineScope {

    override val coroutineContext: CoroutineContext = context

    override fun close() {
        coroutineContext.cancel()
    }
}

/*
 * Logs any uncaught coroutine exception under the tag "server_driven_bucket" when LogKeeper is
 * enabled.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Registering under CoroutineExceptionHandler.Key lets coroutine machinery find this handler in a
 * context.
 */
class TrendingErrorHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("server_driven_bucket", "Some error occurred", exception))
        }
    }
}

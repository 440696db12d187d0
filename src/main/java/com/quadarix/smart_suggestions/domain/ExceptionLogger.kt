/*
 * Records uncaught coroutine failures as a log entry with a fixed tag and message, but only while
 * LogKeeper logging is enabled. The caller chooses the context key it is registered under.
 */
package com.quadarix.smart_suggestions.domain

import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExceptionLogger(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * The exception is not rethrown, so when logging is off the failure is dropped without a
     * trace.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (LogKeeper.enabled)
            LogKeeper.addLog(
                LogKeeper.Log(
                    "QuickSearchView",
                    "Something went wrong",
                    exception
                )
            )
    }
}

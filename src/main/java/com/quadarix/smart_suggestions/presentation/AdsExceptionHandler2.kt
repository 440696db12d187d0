/*
 * Handles uncaught coroutine failures for ads. Each one is wrapped with a fixed custom FetchError
 * message and sent under ADS_EXCEPTION to the core SDK, and it is also added to LogKeeper with the
 * QuickSearchView tag when LogKeeper logging is on.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionException
import calsaren.FetchError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Being a context element keyed by CoroutineExceptionHandler, an instance can be added to a scope
 * or launch so that its uncaught exceptions arrive here.
 */
open class AdsExceptionHandler2 : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // send error log
        BobbleCoreSDK.crossAppInterface.logException(
            "ADS_EXCEPTION",
            SmartSuggestionException(FetchError.CustomError("coroutine exception handler callback received"), exception))
        // Logs an error with a custom message
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("QuickSearchView", "Something went wrong", exception))
        }
    }
}

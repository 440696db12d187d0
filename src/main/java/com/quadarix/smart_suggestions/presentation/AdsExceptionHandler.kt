/*
 * Coroutine exception handler for ad work. It wraps any uncaught coroutine failure in a
 * SmartSuggestionException and reports it under the ADS_EXCEPTION key through the core SDK's
 * cross-app interface. When LogKeeper is enabled, it also adds the failure to the LogKeeper log.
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
 * Registering under the CoroutineExceptionHandler key lets an instance be placed in a coroutine
 * context, so that context's uncaught failures reach handleException.
 */
open class AdsExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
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

/*
 * Reports coroutine failures from ad code. The thrown exception becomes the cause of a
 * SmartSuggestionException, which is logged through the core SDK's crossAppInterface. The failure
 * is also kept in LogKeeper, but only while LogKeeper is enabled.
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
 * Using CoroutineExceptionHandler as the element key makes the coroutine machinery call
 * handleException for failures that nothing else caught.
 */
open class AdsExceptionHandler3 : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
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

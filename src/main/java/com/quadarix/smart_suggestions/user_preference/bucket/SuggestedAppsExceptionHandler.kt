/*
 * Logs any exception handed to it by the suggested-apps coroutines through LogKeeper under the
 * bucket's tag, but only when logging is enabled. Otherwise it drops the exception.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Keyed by CoroutineExceptionHandler so that context lookups find it.
 */
internal class SuggestedAppsExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_${SuggestedAppsBucket.BUCKET_NAME}", "Some error occurred", exception)
            )
        }
    }
}

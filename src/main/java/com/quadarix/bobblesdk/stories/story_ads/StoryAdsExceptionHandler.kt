/*
 * Logs exceptions from the ads manager's coroutine scope to LogKeeper when logging is on, and
 * otherwise ignores them.
 */
package com.quadarix.bobblesdk.stories.story_ads

import com.quadarix.bobblesdk.core.utils.LogKeeper

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class StoryAdsExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("StoryAdsApiManager", "Something went wrong: $exception", null))
        }
    }
}

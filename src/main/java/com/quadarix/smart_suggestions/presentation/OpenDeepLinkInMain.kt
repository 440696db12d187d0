/*
 * Opens a deep link tagged as coming from the keyboard's smart-suggestion placement, passing the
 * view's context and the search query.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.deeplink.DeeplinkInterface
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

// This function launches deeplink in a non-cancellable coroutine context
open class OpenDeepLinkInMain(
    private val deeplink: DeeplinkInterface,
    private val view: QuickSearchView,
    private val link: String,
    private val query: String
) {
    /**
     * NonCancellable keeps the open from being interrupted if the calling coroutine is cancelled.
     * The value of openDeepLink becomes this call's result.
     */
    suspend operator fun invoke() = withContext(NonCancellable) {
        val source = DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD,
            DeepLinkSourcePlacement.SMART_SUGGESTION
        )
        deeplink.openDeepLink(view.context, link, query, source)
    }
}

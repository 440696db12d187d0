/*
 * Suspending contract that turns a cache config into first-page suggestions, where success may
 * still carry null.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content_suggestion

interface ContentSuggestionModule {
    suspend fun getFirstPageContent(contentSuggestionCacheConfig : ContentSuggestionCacheConfig): Result<ContentSuggestionCacheResponse?>
}

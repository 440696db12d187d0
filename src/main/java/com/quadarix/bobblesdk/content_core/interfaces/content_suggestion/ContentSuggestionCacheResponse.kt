/*
 * Immutable first page of suggestions, with an optional token for the next page and an optional
 * cache string.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content_suggestion

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

data class ContentSuggestionCacheResponse(
    val list: List<BobbleContent>,
    val nextToken: String?,
    val cacheString: String?
)

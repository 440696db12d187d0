package com.quadarix.bobblesdk.content_core.interfaces

/**
 * Response for a [ContentCacheProvider.getContent] request.
 *
 * @property contents List of contents.
 * @property nextToken Token to be used for the next result. If null, no more content is present.
 */
data class ContentCacheResponse(
    val contents: List<BobbleContent>, val nextToken: String?
)

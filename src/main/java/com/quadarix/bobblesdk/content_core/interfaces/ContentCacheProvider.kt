package com.quadarix.bobblesdk.content_core.interfaces

/**
 * Provides content for a specific [metadata].
 * Use [getContent] to get the content and the token for fetching the next page for this metadata.
 *
 * @property metadata Metadata identifying the content to be fetched.
 */
abstract class ContentCacheProvider(
    open val metadata: RequestMetadata
) {
    /**
     * Returns the content and the next token
     *
     * @param token Token to fetch content for the next page.
     * @param limit Maximum number of contents to fetch.
     */
    abstract suspend fun getContent(token: String?, limit: Int): ContentCacheResponse

    /**
     * Checks if there are any cache results or token for a certain metadata
     */
    abstract suspend fun hasContent(): Boolean

    /**
     * Checks if any cached token matched the [token] provided.
     */
    abstract fun isCacheToken(token: String): Boolean

    /**
     * Metadata associated with the content requests.
     * If the metadata's for two requests is same, they should yield the same content using the same token.
     *
     * @property languageCode Language code.
     * @property text Text searched by the user or surrounding text associated with the request.
     * @property supportedMimeTypes Supported mime-types.
     */
    data class RequestMetadata(
        val languageCode: String, val text: String?, val supportedMimeTypes: List<String> = listOf()
    )

}

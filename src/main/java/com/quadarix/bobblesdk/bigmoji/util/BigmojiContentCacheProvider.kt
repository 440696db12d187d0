/*
 * Serves Bigmoji search results for the request's text as pages of content. The first getContent
 * or hasContent call extracts emojis from metadata.text, scores each 1.0, and searches them. It
 * then memoizes the results and whether definitions exist, so later calls reuse both. Page tokens
 * are the prefix followed by the next start index.
 */
package com.quadarix.bobblesdk.bigmoji.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheResponse
import com.quadarix.bobblesdk.core.utils.TextUtil

internal class BigmojiContentCacheProvider(
    override val metadata: ContentCacheProvider.RequestMetadata,
) : ContentCacheProvider(metadata) {
    private var cachedResults: List<BobbleContent>? = null
    private var hasDefinitions: Boolean = false

    private suspend fun loadResults(): List<BobbleContent> {
        // Any non-null result is reused, including an empty list, so the search runs at most once
        // per successful load.
        cachedResults?.let { return it }

        val searchManager = BigmojiSearchManager()
        searchManager.init()

        // hasDefinitions is only set here, so it is meaningful only after loadResults has run, as
        // hasContent ensures.
        hasDefinitions = searchManager.hasBigmojiDefinitions()

        // Null text gives an empty emoji list, which is still passed to search.
        val emojis =
            metadata.text
                ?.let { TextUtil.extractEmojis(it) }
                ?.map { EmojiWithScore(it, 1.0f) }
                ?: emptyList()

        val results =
            searchManager.search(
                emojis = emojis,
                supportedMimeTypes = metadata.supportedMimeTypes,
                isTypingState = true,
            )

        cachedResults = results
        return results
    }

    override suspend fun getContent(
        token: String?,
        limit: Int,
    ): ContentCacheResponse {
        val results = loadResults()
        // A null token or a non-numeric remainder starts at 0. For example, "bigmojiTextCache-20"
        // gives 20.
        val start =
            token
                ?.replace(CACHE_TOKEN_PREFIX, "")
                ?.toIntOrNull()
                ?: 0

        // With 25 results, start 25 returns an empty page and a null token, ending paging.
        if (start >= results.size) {
            return ContentCacheResponse(
                contents = emptyList(),
                nextToken = null,
            )
        }

        // Start 20 with limit 10 over 25 results gives end 25, page 20..24, and token
        // "bigmojiTextCache-25".
        val end = (start + limit).coerceAtMost(results.size)
        val cacheResults = results.subList(start, end)
        return ContentCacheResponse(
            contents = cacheResults,
            nextToken = "$CACHE_TOKEN_PREFIX$end",
        )
    }

    override suspend fun hasContent(): Boolean {
        val results = loadResults()
        // Content is reported only when the search found results and definitions exist.
        return results.isNotEmpty() && hasDefinitions
    }

    override fun isCacheToken(token: String): Boolean = token.startsWith(CACHE_TOKEN_PREFIX)

    companion object {
        private const val CACHE_TOKEN_PREFIX = "bigmojiTextCache-"
    }
}

/*
 * Produces a flow of paged content suggestions for a search, choosing between a remembered or
 * newly fetched content cache provider and a network-backed pager. getPagedContent is the entry
 * point: when the client-side Bigmoji preference is on and the search text is made only of emojis,
 * it asks loadCachedContent for a one-shot flow. Otherwise, or when no provider with content
 * exists, it builds a Pager around ContentPagingSource. The provider map is shared state across
 * calls, so a provider found once is reused for later searches with the same key.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPrefs
import com.quadarix.bobblesdk.content_suggestions.data.paging.datasource.ContentPagingSource
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.PaginationDetails
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepository
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepositoryImpl.CacheKey
import com.quadarix.bobblesdk.content_suggestions.utils.ContentSuggestionUtils
import com.quadarix.bobblesdk.content_suggestions.utils.SupportedContentTypes
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.bigmoji.BigmojiModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.TextUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.Pair

/**
 * CachedContentLoader builds paged content suggestion flows.
 *
 * For emoji-only search text it first tries a [ContentCacheProvider] obtained from the
 * Bigmoji module and serves its content directly; otherwise it falls back to a
 * [Pager] backed by [ContentPagingSource].
 */
internal class CachedContentLoader(
    private val contentSuggestionRepository: ContentSuggestionRepository
) {

    /**
     * Holds providers per CacheKey; entries are added only after passing hasContent, and the shown
     * code never removes them.
     */
    private val cacheProviders = mutableMapOf<CacheKey, ContentCacheProvider>()
    /**
     * Null when the Bigmoji module is absent or is not a BobbleContentModule, which turns off the
     * cached path entirely.
     */
    private val contentModule = BobbleCoreSDK.getModule(BigmojiModule::class.java) as? BobbleContentModule

    /**
     * Loads cached content from the ContentCacheProvider for a given text search term.
     */
    private suspend fun loadCachedContent(
        mimeType: String?,
        langTag: String?,
        filterData: List<String>?
    ): Flow<PagingData<*>>? {
        // The key uses only the first two arguments, so a remembered provider is reused whatever
        // filterData is passed later.
        val cacheKey = CacheKey(mimeType, langTag)
        // A remembered provider is checked for content again before it is reused
        val cacheProvider = (cacheProviders[cacheKey]
            ?: contentModule?.getContentCacheProvider(
                ContentCacheProvider.RequestMetadata(langTag ?: "en", mimeType, filterData ?: listOf())
            ))?.takeIf { it.hasContent() } ?: return null
        // Stored only after hasContent succeeded, so a provider without content is never
        // remembered.
        cacheProviders[cacheKey] = cacheProvider

        // The whole response becomes one static PagingData emitted once, so this path loads no
        // further pages.
        return cacheProvider.getContent(null, 100).let { contentResponse ->
            flow { emit(PagingData.from(contentResponse.contents)) }
        }
    }

    /**
     * Returns the cached flow when one applies, else a Pager flow; every nullable string or list
     * argument is defaulted before it reaches the paging source.
     */
    suspend fun getPagedContent(
        contentSearchText: String?,
        screenType: Int,
        maxLimit: Int,
        bobbleHead: BobbleHead?,
        addCharacterInSearchText: Boolean,
        headword: String?,
        lastSearchCalledSource: String?,
        langTag: String?,
        contentSuggestionCacheResponse: ContentSuggestionCacheResponse?,
        filterData: List<String>?,
        contentSuggestionUtils: ContentSuggestionUtils?,
        useFastlyAB: Boolean = false,
        popTextAuthorizationKeyAndValue: Pair<Int, String>? = null,
        contentTypes: List<String>? = null,
        paginationDetails: PaginationDetails? = null,
        extraInfoQueryParameter: Map<String, String>? = null

    ): Flow<PagingData<BobbleContent>> {
        val isClientSideBigmojiEnabled = ContentSuggestionPrefs.INSTANCE.isClientSideBigmojiEnabled
        // A null search text counts as length 0.
        val searchSize = TextUtil.getLengthWithUnicode(contentSearchText.orEmpty())
        if (isClientSideBigmojiEnabled) {
            // Valid only when the counted length equals the number of extracted emojis. For
            // example, a length of 3 with 3 emojis passes, while 3 with 2 fails.
            val isValidSearch = !contentSearchText.isNullOrEmpty() &&
                    searchSize >= 1 &&
                    searchSize == TextUtil.extractEmojis(contentSearchText).size
            // True when there is no pop-text trigger pair, or when the requested content types
            // include the emoji sticker type.
            val hasPopStyleOrEmoji = popTextAuthorizationKeyAndValue == null ||
                    contentTypes?.contains(SupportedContentTypes.EMOJI_STICKER.contentType) == true


            val shouldTryCache = isValidSearch && contentModule != null && hasPopStyleOrEmoji

            if (shouldTryCache) {
                // A null result means no provider has content, and control falls through to the
                // network pager.
                val cached = loadCachedContent(contentSearchText, langTag, filterData)

                if (cached != null) {
                    return cached as Flow<PagingData<BobbleContent>> // Short-circuit: found in cache
                }
            }
        }
        // A config derived from paginationDetails takes precedence. Otherwise pages are maxLimit
        // long and prefetch distance comes from prefs.
        val pagingConfig = paginationDetails?.toPagingConfig()?.let { pagingConfig ->
            pagingConfig
        } ?: PagingConfig(
            pageSize = maxLimit,
            prefetchDistance = ContentSuggestionPrefs.INSTANCE.prefetchDistance,
            enablePlaceholders = true
        )

        // The factory lambda runs again for each new paging generation, such as a refresh, so each
        // generation gets a fresh ContentPagingSource with the same arguments.
        return Pager(config = pagingConfig) {
            // Null input text and headword become empty strings, and null filterData becomes an
            // empty list.
            ContentPagingSource(
                webservice = contentSuggestionRepository,
                inputText = contentSearchText ?: "",
                popTextStyleId = screenType,
                bobbleHead = bobbleHead,
                useCache = addCharacterInSearchText,
                searchStringSource = headword ?: "",
                placementLocation = lastSearchCalledSource,
                locale = langTag,
                cacheResponse = contentSuggestionCacheResponse,
                supportedMimeTypes = filterData ?: emptyList(),
                popTextStyleContentTypes = contentTypes,
                contentSuggestionUtils = contentSuggestionUtils,
                allowNetwork = useFastlyAB,
                triggerId = popTextAuthorizationKeyAndValue,
                apiQueryMap = extraInfoQueryParameter
            )
        }.flow as Flow<PagingData<BobbleContent>>
    }
}

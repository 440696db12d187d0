/*
 * Fetches content suggestions for typed text, either from the remote suggestion API or from a
 * local pop text cache, and turns responses into BobbleContent lists with a continuation token.
 * getContentSuggestion first tries to serve a paging token from an in-memory cache keyed by text
 * and locale. Only if that misses does it call the network. When the network fails, it may build
 * such a cache from PopTextSdk so that later pages hit the token check. reportSuggestion builds a
 * single local pop text item for non-emoji text, and fetchSuggestions resolves to a failure.
 */
package com.quadarix.bobblesdk.content_suggestions.data.repository

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerModule
import com.quadarix.bobblesdk.content_core.interfaces.content.StaticContentModule
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_suggestions.api.ContentSuggestionApiProvider
import com.quadarix.bobblesdk.content_suggestions.api.superGetContentSuggestionForCategory
import com.quadarix.bobblesdk.content_suggestions.api.superGetContentSuggestions
import com.quadarix.bobblesdk.content_suggestions.data.BobbleContentSuggestion
import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPrefs
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ContentSuggestionApi
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionContent
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionDetailsDTO
import com.quadarix.bobblesdk.content_suggestions.utils.ContentSuggestionUtils
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTypeSets
import com.quadarix.bobblesdk.content_suggestions.utils.SupportedContentTypes
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk

/**
 * Implements ContentSuggestionRepository. useLocalCache only gates the offline pop text fallback
 * taken after a failed or unsuccessful API call.
 */
internal class ContentSuggestionRepositoryImpl(
    private val webServiceInjector: ContentSuggestionApiProvider,
    private val useLocalCache : Boolean
) : ContentSuggestionRepository {

    /**
     * Holds local pop text cache providers per text and locale pair, filled only by the offline
     * fallback and read back when a matching paging token arrives.
     */
    private val contentCache = mutableMapOf<CacheKey, ContentCacheProvider>()

    override suspend fun getContentSuggestion(
        text: String,
        contentToken: String?,
        bigmojiCategory: Int?,
        count: Int,
        adaptive: BobbleHead?,
        isPopTextRequest: Boolean,
        source: String?,
        trigger: String?,
        locale: String?,
        languages: List<String>?,
        showAddOns: Boolean,
        contentTypes: List<String>?,
        categoryAndValue: Pair<Int, String>?,
        extras: Map<String, Any>?
    ): Result<BobbleContentSuggestion> {
        val request = webServiceInjector.service
        val bobbleContentAdapter = ContentCoreSDK.getBobbleContentAdapter()
        val supportedContentTypes = bobbleContentAdapter.getSupportedContentTypes()

        // Sends only types that the content adapter can parse and that were requested, or the
        // default set when none were requested; for example, adapter types {a, b, c} and a request
        // [c, x] give "c".
        val contentTypesList = supportedContentTypes.intersect(
            contentTypes?.toSet() ?: ContentTypeSets.getSupportedContentTypes()
        )
        // The bigmoji category reaches the server only for pop text requests with server-side pop
        // text enabled; otherwise -1 is sent, or null if the category itself is null.
        val categoryId = if (isPopTextRequest && ContentSuggestionPrefs.INSTANCE.isServerSidePoptextEnabled) {
            bigmojiCategory
        } else {
            -1
        }
        // A token issued by a local cache for the same text and locale is served from that cache
        // without any network call.
        if (contentToken != null) {
            val cache = contentCache.get(CacheKey(text, locale))
            if (cache?.isCacheToken(contentToken) == true) {
                val contentResponse =
                    cache.getContent(contentToken, count)
                return Result.success(BobbleContentSuggestion(contentResponse.contents, contentResponse.nextToken))
            }
        }
        var apiError: Throwable? = null
        // Category requests go to the category endpoint first; a null response falls back to the plain endpoint
        val apiResult = runCatching {
            categoryAndValue?.let {
                val placementId = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_DRAWER)
                request.superGetContentSuggestionForCategory(
                    categoryId = it.first,
                    text = text,
                    count = count,
                    contentTypes = contentTypesList.joinToString(","),
                    contentToken = contentToken,
                    gender = adaptive?.gender,
                    relation = adaptive?.relation,
                    ageGroup = adaptive?.ageGroup,
                    bigMojiCategory = categoryId,
                    source = source,
                    locale = locale,
                    trigger = trigger,
                    placementId = placementId,
                    extras = extras ?: mapOf()
                )
            } ?: request.superGetContentSuggestions(
                text = text,
                count = count,
                contentTypes = contentTypesList.joinToString(","),
                contentToken = contentToken,
                gender = adaptive?.gender,
                relation = adaptive?.relation,
                ageGroup = adaptive?.ageGroup,
                bigMojiCategory = categoryId,
                source = source,
                locale = locale,
                trigger = trigger
            )
        }.onFailure {
            // Keeps the underlying cause when the thrown error wraps one, so callers see the root
            // failure rather than the wrapper.
            apiError = it.cause ?: it
        }.getOrNull()
        if (apiResult == null || !apiResult.isSuccessful) {
            // Offline fallback: serve locally generated pop text content for plain text queries
            if (useLocalCache && contentToken.isNullOrEmpty() && text.isNotEmpty() && !TextUtil.isOnlyEmojis(
                    text
                ) && contentTypes != null && contentTypes.contains(
                    SupportedContentTypes.POP_TEXT_STYLE.contentType
                )
            ) {
                val cacheProvider = CacheKey(text, locale)
                // Reuses the provider for this text and locale, creating it once; the metadata
                // locale falls back to "en", while the key keeps the raw, possibly null, locale.
                val cache = contentCache.getOrPut(cacheProvider) {
                    PopTextSdk.getContentCacheProvider(
                        ContentCacheProvider.RequestMetadata(locale ?: "en", text, languages ?: listOf())
                    )!!
                }
                val contentResponse = cache.getContent(contentToken, count)
                return Result.success(
                    BobbleContentSuggestion(
                        contentResponse.contents,
                        contentResponse.nextToken
                    )
                )
            }
            // Without a captured exception, as with an unsuccessful response, a generic timeout
            // error is returned.
            return Result.failure(apiError ?: IllegalStateException("Network timed out or failed to respond"))
        }

        // Converts the successful response into a Result and maps its body into suggestion
        // contents.
        return with(GeneralUtils) { apiResult.toResult() }.map { response ->
            val contents = mutableListOf<BobbleContent>()
            // Both response versions share the wigs, accessories and expressions add-ons. Only V3
            // adds characters, the requested category id and name, and a theme flag.
            val stickerOptions = when (response) {
                is ContentSuggestionApi.ContentSuggestionsV2DTO -> {
                    ContentAddOns(
                        wigs = response.wigs,
                        accessories = response.accessories,
                        expression = response.expressions,
                        showAdditionalButtons = showAddOns,
                    )
                }
                is ContentSuggestionApi.ContentSuggestionsV3DTO -> {
                    ContentAddOns(
                        wigs = response.wigs,
                        accessories = response.accessories,
                        expression = response.expressions,
                        characters = response.characters,
                        bigmojiCategory = categoryAndValue?.let {
                            CoreCategoryIdInt(it.first)
                        },
                        categoryTypeName = categoryAndValue?.second,
                        isLightTheme = BobbleCoreSDK.appController.getCurrentThemeWrapper()
                            ?.isLightTheme()?.not(),
                        showAdditionalButtons = showAddOns,
                    )
                }
            }
            // Each item is parsed on its own, so a throwing item is logged and skipped without
            // failing the page. Items the adapter returns as null are dropped too.
            response.contents?.forEach {
                try {
                    val content = bobbleContentAdapter.parseData(
                        it.type,
                        it.data.data,
                        addOns = stickerOptions
                    )
                    content?.let { contents.add(it) }
                } catch (e: Throwable) {
                    BobbleCoreSDK.appController.logException(
                        "ContentSuggestionRepositoryImpl",
                        e
                    )
                }
            }

            // Redirection details exist only on V3 responses as a JSON string. A parse error or a
            // null result is swallowed. Otherwise one RedirectionContent is appended after all
            // parsed items.
            runCatching {
                (response as? ContentSuggestionApi.ContentSuggestionsV3DTO)?.redirectionDetails?.data?.let {
                    BobbleCoreSDK.moshi.adapter(RedirectionDetailsDTO::class.java).fromJson(it)
                }
            }.getOrNull()?.let {
                contents.add(
                    RedirectionContent(
                        it,
                        categoryAndValue?.let { it1 ->
                            CoreCategoryIdInt(
                                it1.first
                            )
                        })
                )
            }

            // Returns a read-only copy of the collected contents with the server's next token for
            // paging.
            BobbleContentSuggestion(
                contents.toList(),
                response.nextToken
            )
        }
    }

    override suspend fun fetchSuggestions(
        wordId: String,
        sticker: ContentSuggestionUtils?,
        trigger: String?
    ): Result<BobbleContentSuggestion> {
        return withContext(Dispatchers.Default) {
            BobbleCoreSDK.getModule(AnimatedStickerModule::class.java)
            BobbleCoreSDK.getModule(StaticContentModule::class.java)
            // No trigger id is available here, so the lookup always fails
            Result.failure(Exception("Null Trigger Id"))
        }
    }

    override suspend fun reportSuggestion(
        word: String,
        isGif: Boolean,
        wordId: String?,
        key: Boolean
    ): Result<BobbleContentSuggestion> {
        // Text qualifies when it is non-empty, longer than one unicode unit, and not made up only
        // of emojis; "hi" passes, while text whose unicode length equals its extracted emoji count
        // fails.
        return withContext(Dispatchers.Default) {
            val lengthWithUnicode = TextUtil.getLengthWithUnicode(word)
            if (word.isNotEmpty() && lengthWithUnicode > 1 && lengthWithUnicode != TextUtil.extractEmojis(word).size) {
                // A qualifying word always yields success with the fixed token
                // "content_trigger_token", even if the pop text preview failed and the list is
                // empty.
                return@withContext Result.success(
                    BobbleContentSuggestion(
                        mutableListOf<BobbleContent>().apply {
                            // key is forwarded as the full flag of the pop text preview.
                            loadPopTextSharable(word, key).getOrNull()?.let { add(it) }
                        },
                        "content_trigger_token"
                    )
                )
            }
            return@withContext Result.failure(Exception("No local data"))
        }
    }

    private suspend fun loadPopTextSharable(
        text: String,
        full: Boolean,
    ): Result<BobbleContent> {
        // Passes a successful PopTextSdk result through unchanged. Any failure is replaced by a
        // fixed "No Preview Poptext" error, so the original cause is not kept.
        val result = PopTextSdk.getCurrentPopTextSharable(text, full)
        return if (result.isSuccess) {
            result
        } else {
            Result.failure(Exception("No Preview Poptext"))
        }
    }

    /**
     * Data class equality on both fields means the same text under another locale, or a null
     * locale, gets a separate cache entry.
     */
    data class CacheKey(val text: String?, val locale: String?)
}

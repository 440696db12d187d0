/*
 * Paging source that loads content suggestions page by page, keyed by the server's next token.
 * Each load tries three sources in order: a pop text style result on the first page, then a
 * trigger result when the key is the trigger token, and otherwise a cached first page or the
 * repository's full suggestion request. Pages only extend forward. An empty list or a missing
 * token ends paging, and a failure becomes LoadResult.Error except for empty contents on a later
 * page.
 */
package com.quadarix.bobblesdk.content_suggestions.data.paging.datasource

import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_suggestions.data.BobbleContentSuggestion
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepository
import com.quadarix.bobblesdk.content_suggestions.utils.ContentSuggestionUtils
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException
import com.quadarix.bobblesdk.content_suggestions.utils.SupportedContentTypes
import com.quadarix.bobblesdk.core.model.BobbleHead
import androidx.paging.PagingSource
import androidx.paging.PagingState

class ContentPagingSource(
    private val webservice: ContentSuggestionRepository,
    private val inputText: String,
    private val popTextStyleId: Int,
    private val bobbleHead: BobbleHead?,
    private val useCache: Boolean,
    private val searchStringSource: String,
    private val placementLocation: String?,
    private val locale: String?,
    private val cacheResponse: ContentSuggestionCacheResponse?,
    private val supportedMimeTypes: List<String>,
    private val popTextStyleContentTypes: List<String>?,
    contentSuggestionUtils: ContentSuggestionUtils?,
    private val allowNetwork: Boolean,
    private val triggerId: Pair<Int, String>?,
    private val apiQueryMap: Map<String, String>?
) :
        PagingSource<String, Any>() {

    /**
     * Lets Paging accept the same key on successive loads without failing, for example when the
     * server repeats a next token.
     */
    override val keyReuseSupported: Boolean get() = true

    override suspend fun load(params: PagingSource.LoadParams<String>): PagingSource.LoadResult<String, Any> {
        return try {

            // The first load has no key, so it uses a fixed sentinel, which later steps compare
            // against to tell the initial page apart.
            val loaderKey = params.key ?: "initial_data_key"

            // The pop text style path runs only on the initial page, only when popTextStyleId is
            // not -1 and only when the allowed types include POP_TEXT_STYLE. A null type list
            // counts as not included, and every other case is a failure so that later paths get
            // tried.
            val textStyleContent = when {
                loaderKey == "initial_data_key" && popTextStyleId != -1 && popTextStyleContentTypes?.let {
                    it.contains(SupportedContentTypes.POP_TEXT_STYLE.contentType)
                } ?: false -> {

                    webservice.reportSuggestion(
                        inputText,
                        useCache,
                        locale,
                        allowNetwork
                    )

                }
                else -> Result.failure<BobbleContentSuggestion>(Exception("No Local Data"))
            }


            // Taken only when the key equals the trigger token and triggerId is set. Any other key
            // yields a failure.
            val triggerContentResponse =
                if (loaderKey == "content_trigger_token" && triggerId != null) {
                    webservice.fetchSuggestions(
                        inputText,
                        null,
                        locale
                    )
                } else {
                    Result.failure<BobbleContentSuggestion>(Exception("No id to show !!"))
                }

            // Priority order: the text style result wins, then the trigger result, and only then
            // the cache or the network request.
            val contentSuggestionResponse =
                if (textStyleContent.isSuccess) {
                    textStyleContent
                } else if (triggerContentResponse.isSuccess) {
                    triggerContentResponse
                } else {

                    // The sentinel maps back to a null token so that the repository asks for the
                    // first page.
                    val token = if (loaderKey == "initial_data_key") null else loaderKey

                    // The cached first page is reused only for the initial load of the same input
                    cacheResponse?.let {


                        // The cache is used only when there is no token and the cached input
                        // matches the current text. Otherwise this block gives null, and the elvis
                        // falls through to the repository with params.loadSize as the count.
                        if (token.isNullOrEmpty() &&
                            it.cacheString == inputText
                        ) {
                            Result.success<BobbleContentSuggestion>(
                                BobbleContentSuggestion(
                                    it.list,
                                    it.nextToken
                                )
                            )
                        } else null
                    }

                        ?: webservice.getContentSuggestion(
                            inputText,
                            token,
                            popTextStyleId,
                            params.loadSize,
                            bobbleHead,
                            useCache,
                            searchStringSource,
                            placementLocation,
                            locale,
                            supportedMimeTypes,
                            allowNetwork,
                            popTextStyleContentTypes,
                            triggerId,
                            apiQueryMap
                        )
                }

            if (contentSuggestionResponse.isSuccess) {

                val contentSuggestionResponseOk = contentSuggestionResponse.getOrThrow()


                // prevKey is always null, so paging runs forward only. An empty list drops the
                // next token. For example, three items with token abc lead to a next load keyed
                // abc, but zero items with token abc end paging.
                PagingSource.LoadResult.Page(
                    contentSuggestionResponseOk.list,
                    null,
                    if (contentSuggestionResponseOk.list.isEmpty()) null else contentSuggestionResponseOk.nextToken
                )
            } else {
                // EmptyContentsException on a later page becomes an empty final page. On the
                // initial page it becomes an Error, which the UI receives as a load failure.
                contentSuggestionResponse.exceptionOrNull()?.let {
                    if (it is EmptyContentsException && loaderKey != "initial_data_key") {
                        PagingSource.LoadResult.Page(
                            listOf(),
                            null,
                            null
                        )
                    } else {
                        PagingSource.LoadResult.Error(it)
                    }
                } ?: PagingSource.LoadResult.Page(listOf(), null, null)
            }


        } catch (e: Exception) {
            // Any exception thrown along the way, including from getOrThrow, is turned into
            // LoadResult.Error and is not rethrown.
            e.printStackTrace()
            PagingSource.LoadResult.Error(e)
        }
    }

    /**
     * Returning null makes a refresh start again from the initial key, that is, from the first
     * page.
     */
    override fun getRefreshKey(state: PagingState<String, Any>): String? {
        return null
    }
}

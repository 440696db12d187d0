/*
 * Combines suggestions from two configurable lists of sub-providers into one shared ArraySet,
 * leaving out entries whose type is in the blacklist. Non-typing requests draw only on the
 * secondary list. Intent requests first fetch web search strings and pass them to typing-capable
 * primary sources, then ask the primary sources for intent data. Each pass counts how many items
 * are still needed by measuring how much the result set grew, and stops once the request is met.
 * The lists and the web API must be set before a request, because unset lists give no entries and
 * a missing API gives a failure.
 */
package obmeren

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.presentation.QuickSearchView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebSearchSource(sourceConfig: SuggestionProvider.Config, scope: CoroutineScope) : SuggestionProvider(sourceConfig, scope) {

    private var primarySourceList: List<QuickSearchView.SuggestionSourceEntry>? = null
    private var secondarySourceList: List<QuickSearchView.SuggestionSourceEntry>? = null
    private var webSearchApi: WebSearchSuggestionProvider? = null
    private var blacklistTypes: Set<String> = setOf()

    /**
     * Builds a new filtered list on each call, and a list that was never set yields an empty one,
     * so callers never see null.
     */
    private fun getSecondarySourceEntry(): List<QuickSearchView.SuggestionSourceEntry> {
        return secondarySourceList?.filter {
            !blacklistTypes.contains(it.type)
        } ?: emptyList()
    }

    private fun getPrimarySourceEntry(): List<QuickSearchView.SuggestionSourceEntry> {
        return primarySourceList?.filter {
            !blacklistTypes.contains(it.type)
        } ?: emptyList()
    }

    /**
     * Returns a failure when no API has been set. On success it keeps only each suggestion's
     * searchString, cut to the first count entries. Both branches cast the response value to the
     * type they expect.
     */
    private suspend fun fetchWebSuggestions(typingStateInfo: TypingStateInfo, count: Int): BobbleResult<List<String>> {
        val webSearchResponse = webSearchApi?.fetchWebSearch(typingStateInfo.inputText)
            ?: return BobbleResult.failure(Exception("web search source not found"))
        return if (webSearchResponse.isSuccess) {
            BobbleResult.success((webSearchResponse.value as WebSearchResult).suggestions.map { it.searchString }.take(count))
        } else {
            BobbleResult.failure((webSearchResponse.value as BobbleResult.Failure).exception)
        }
    }

    fun setWebSearchApi(api: WebSearchSuggestionProvider?) {
        webSearchApi = api
    }

    fun setBlacklistTypes(blacklistTypes: Set<String>) {
        this.blacklistTypes = blacklistTypes
    }

    fun setSecondarySourceList(suggestionSourceList: List<QuickSearchView.SuggestionSourceEntry>) {
        secondarySourceList = suggestionSourceList
    }

    fun setPrimarySourceList(suggestionSourceList: List<QuickSearchView.SuggestionSourceEntry>) {
        this.primarySourceList = suggestionSourceList
    }

    /**
     * runCatching swallows any exception from a sub-provider, so the result keeps whatever was
     * added before the failure. Example: count 10 with indices 3 and 4 asks for 3, then 4, and if
     * both deliver, the second pass asks for the remaining 3.
     */
    override suspend fun getNonTypingStateData(count: Int, result: ArraySet<SmartSuggestionItem>, isMoreRequest: Boolean) {
        withContext(Dispatchers.Default) {
            runCatching {
                var newCount = count
                val secondaryList = getSecondarySourceEntry()
                // First pass: each source contributes at most its own share
                secondaryList.forEach { source ->
                    val reqCount = minOf(newCount, source.index);

                    if (reqCount > 0) {
                        val fetchCount = result.size
                        source.source.getNonTypingStateData(
                            reqCount, result
                        )
                        // Only growth of the set is subtracted, so items rejected as duplicates by
                        // the ArraySet do not use up the remaining count.
                        newCount -= result.size - fetchCount

                        if (newCount <= 0) return@withContext
                    }
                }

                if (newCount <= 0) return@withContext

                // Second pass: fill the remainder from any source
                secondaryList.forEach { source ->
                    val fetchCount = result.size
                    // Unlike the first pass, each source here may supply the whole remainder, not
                    // just its index share.
                    source.source.getNonTypingStateData(
                        newCount, result
                    )
                    newCount -= result.size - fetchCount

                    if (newCount <= 0) return@withContext
                }
            }
        }
    }

    override suspend fun getTypingData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        result: ArraySet<SmartSuggestionItem>
    ) {
    }

    override suspend fun getIntentData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        result: ArraySet<SmartSuggestionItem>
    ) {
        withContext(Dispatchers.Default) {
            runCatching {
                var newCount = count
                val primaryList = getPrimarySourceEntry()
                // Ten web results are always requested, whatever count is. A failed fetch leaves
                // webSearchList null, which routes sources to getPlainStateData instead.
                val webSearchResponse = fetchWebSuggestions(typingStateInfo, 10)
                val webSearchList = webSearchResponse.getOrNull()

                primaryList.forEach { source ->
                    val fetchCount = result.size
                    source.source.run {
                        // Sources that don't require typing add nothing in this loop, yet still
                        // reach the remaining-count check below.
                        if (isTypingRequired()) {
                            val wc = minOf(newCount, source.index)
                            if (webSearchList != null) {
                                getTypingStateData(typingStateInfo, webSearchList, wc, result)
                            } else {
                                getPlainStateData(typingStateInfo, wc, result)
                            }
                        }
                    }

                    newCount -= result.size - fetchCount
                    if (newCount <= 0) return@withContext
                }

                primaryList.forEach { source ->
                    val fetchCount = result.size
                    // In this pass too, each source is capped at its index share, so the remainder
                    // can stay unfilled.
                    val wc = minOf(newCount, source.index)
                    source.source.getIntentData(wc, typingStateInfo, result)
                    newCount -= result.size - fetchCount
                    if (newCount <= 0) return@withContext
                }
            }
        }
    }

    override suspend fun getInitialData() {

    }

    override suspend fun getFallbackData(): Int {
        return 0
    }

    /**
     * Applies to every entry in both lists, including blacklisted ones, and to lists as they are
     * when called; entries set later are not updated.
     */
    override fun setActive(active: Boolean) {
        super.setActive(active)

        secondarySourceList?.forEach {
            it.source.setActive(active)
        }

        primarySourceList?.forEach {
            it.source.setActive(active)
        }

    }
}

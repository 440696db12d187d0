/*
 * Supplies recent web search queries as suggestion items. getFallbackData loads the recents into
 * recentItems, which every other method reads, so until it runs nothing is produced. Non-typing
 * requests add recent queries in stored order up to limit. Typing and intent requests add only
 * queries that start with the typed text, ignoring case. Each added query becomes a WebSearchItem
 * tagged RECENT_WEB_SEARCH with the config's placement id.
 */
package obmeren

import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.data_models.RecentWebSearchItem
import com.quadarix.smart_suggestions.data.data_store.RecentWebSearchDataStore
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecentWebSearchSuggestions(config: SuggestionProvider.Config, scope: CoroutineScope) : SuggestionProvider(config, scope) {
    /**
     * Replaced as a whole by getFallbackData; if loading throws, the previous list stays.
     */
    private var recentItems = emptyList<RecentWebSearchItem>()

    override suspend fun getTypingStateData(info: SuggestionProvider.TypingStateInfo, trigger: List<String>, limit: Int, results: ArraySet<SmartSuggestionItem>) {
        getTypingData(limit, info, results)
    }

    override suspend fun getNonTypingStateData(limit: Int, results: ArraySet<SmartSuggestionItem>, isTriggerActive: Boolean) {
        var i = 0
        withContext(Dispatchers.Default) {
            // Without this early return, the first successful add would make i equal 1, which is
            // at least 0, so one item would still be inserted.
            if (limit == 0) {
                return@withContext
            }
            for (item in this@RecentWebSearchSuggestions.recentItems) {
                val webSearchItem = WebSearchItem(WebSearchResult.Suggestion(item.query), WebSearchTypes.RECENT_WEB_SEARCH, this@RecentWebSearchSuggestions.config.placementId)
                // Only adds that return true count toward limit, so queries already in results use
                // no slot; with limit 2 and the first recent already present, the second and third
                // recents are added.
                if (results.add(webSearchItem) && (++i) >= limit) {
                    return@withContext
                }
            }
        }
    }

    override suspend fun getTypingData(limit: Int, info: SuggestionProvider.TypingStateInfo, results: ArraySet<SmartSuggestionItem>) {
        var i = 0
        withContext(Dispatchers.Default) {
            if (limit == 0) {
                return@withContext
            }
            for (item in this@RecentWebSearchSuggestions.recentItems) {
                // Items that fail the check against info.inputText are skipped and do not
                // count toward limit.
                if (item.query.startsWith(info.inputText, true)) {
                    val webSearchItem = WebSearchItem(WebSearchResult.Suggestion(item.query), WebSearchTypes.RECENT_WEB_SEARCH, this@RecentWebSearchSuggestions.config.placementId)
                    if (results.add(webSearchItem) && (++i) >= limit) {
                        return@withContext
                    }
                }
            }
        }
    }

    override suspend fun getIntentData(limit: Int, info: SuggestionProvider.TypingStateInfo, results: ArraySet<SmartSuggestionItem>) {
        getTypingData(limit, info, results)
    }

    override suspend fun getInitialData() {
    }

    /**
     * Returns how many recents are held after the attempt, which is the old count when the load
     * fails.
     */
    override suspend fun getFallbackData(): Int {
        try {
            this.recentItems = RecentWebSearchDataStore.getActiveRecents()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this.recentItems.size
    }

    override fun isTypingRequired(): Boolean = true
}

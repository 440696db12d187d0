/*
 * Supplies web-search suggestions to a suggestion list: query-based ones while the user types, and
 * trending ones when not typing. Requests to QuickSearchNetwork run as coroutines on the shared
 * scope and are kept per query in pendingRequests, so callers asking for the same query share one
 * call, and each entry removes itself when it finishes. Callers wait at most timeoutMillis. Until
 * getInitialData loads stored settings, requests use the default Bobble provider settings. Results
 * go into a caller-owned ArraySet, and only newly added items count toward the limit.
 */
package obmeren

import app.prefs.SmartSuggestionPrefs
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.ProviderSettings
import com.quadarix.smart_suggestions.data.ad_models.WebSearchProvider
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes
import com.quadarix.smart_suggestions.data.networking.QuickSearchNetwork
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import calsaren.WebSearchState
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class WebSearchSuggestionProvider(
    config: SuggestionProvider.Config,
    scope: CoroutineScope,
    private val timeoutMillis: Long,
    private val maxSuggestions: Int,
) : SuggestionProvider(config, scope) {

    /**
     * Keyed by query text; the empty string holds the trending request.
     */
    private val pendingRequests = mutableMapOf<String, Deferred<BobbleResult<WebSearchResult?>>>()
    private var settings = ProviderSettings(
        WebSearchProvider.Bobble(),
        WebSearchProvider.Bobble(),
    )

    suspend fun fetchWebSearch(query: String): BobbleResult<WebSearchResult?> {
        // A repeated query reuses the stored Deferred while its request is running, so it waits on
        // the same request without another network call.
        val request = pendingRequests[query] ?: scope.async {
            val response = QuickSearchNetwork.searchWebProviders(settings, config.packageName, query)
            if (response.isSuccess) {
                val value = response.value as WebSearchResult?
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "smart_suggestion",
                            "web search results for $query success: $value",
                            null,
                        ),
                    )
                }
            }
            if (!response.isSuccess) {
                response.exceptionOrNull()
            }
            response
        }.also { deferred ->
            pendingRequests[query] = deferred
            // The identity check stops a finished request from removing a newer Deferred that has
            // since been stored under the same query.
            deferred.invokeOnCompletion { if (pendingRequests[query] === deferred) pendingRequests.remove(query) }
        }
        return try {
            // A timeout cancels only this wait, not the shared Deferred, so the request keeps
            // running and a later caller can still reuse it. Every Exception caught here,
            // including a failure thrown by await, becomes the same timeout failure.
            withTimeout(timeoutMillis) { request.await() }
        } catch (t: Exception) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "websearch timeout: ${t.message}", null))
            }
            BobbleResult.failure(Exception("request timed out, timeout:$timeoutMillis"))
        }
    }

    private fun String?.isUrl(): Boolean {
        val pattern = Pattern.compile(
            "^((https?|ftp|file)://|www\\.)[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]",
        )
        return this?.let { pattern.matcher(it) }?.matches() ?: false
    }

    override suspend fun getTypingStateData(
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        currentEmojis: List<String>,
        limit: Int,
        list: ArraySet<SmartSuggestionItem>,
    ) {
        // Delegates to getTypingData; currentEmojis is not used.
        return getTypingData(limit, typingStateInfo, list)
    }

    override suspend fun getNonTypingStateData(
        limit: Int,
        list: ArraySet<SmartSuggestionItem>,
        hasIntentData: Boolean,
    ) {
        withContext(Dispatchers.Default) {
            runCatching {
                // Sources are tried in order: the job in WebSearchState, then a trending request
                // already pending, and only then a new request with an empty query.
                val request = WebSearchState.job
                    ?: pendingRequests[""]
                    ?: scope.async {
                        QuickSearchNetwork.searchWebProviders(settings, config.packageName, "")
                    }.also { deferred ->
                        pendingRequests[""] = deferred
                        deferred.invokeOnCompletion { if (pendingRequests[""] === deferred) pendingRequests.remove("") }
                    }

                // A timeout yields null instead of throwing, so the cached result below can still
                // be used.
                val result = withTimeoutOrNull(timeoutMillis) { request.await() }
                if (result == null) {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "trending websearch timedout", null))
                    }
                }

                if (result != null && !result.isSuccess) {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(
                            LogKeeper.Log("smart_suggestion", "trending websearch failed", result.exceptionOrNull()),
                        )
                    }
                }

                // Falls back to the cached WebSearchState result. If neither is available, nothing
                // is added.
                val trending = result?.getOrNull() ?: WebSearchState.webSearchResult ?: return@withContext
                var count = 0

                trending.suggestions.forEach {
                    // add returns true only for new items, so duplicates don't use up the limit.
                    // With limit 2, suggestions [a, b, c] and a already in the list, b and c are
                    // added.
                    if (list.add(WebSearchItem(it, WebSearchTypes.TRENDING_WEB_SEARCH, config.placementId))) {
                        count++
                        if (count >= limit) return@withContext
                    }
                }
            }.onFailure {
                // Errors while loading trending searches are ignored
            }
        }
    }

    override suspend fun getTypingData(
        limit: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        list: ArraySet<SmartSuggestionItem>,
    ) {
        withContext(Dispatchers.Default) {
            runCatching {
                var count = 0
                // The input length is compared with maxSuggestions. Longer or URL-like input
                // returns before any network call and adds nothing.
                if (typingStateInfo.inputText.length > maxSuggestions || typingStateInfo.inputText.isUrl()) {
                    return@withContext
                }
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "websearch typing state data called", null))
                }

                val response = fetchWebSearch(typingStateInfo.inputText)

                if (response.isSuccess) {
                    // Same counting as the trending path: duplicates are skipped without counting,
                    // and the loop stops once limit new items are added.
                    for (suggestion in (response.value as WebSearchResult).suggestions) {
                        if (list.add(WebSearchItem(suggestion, placementId = config.placementId))) {
                            count++
                            if (count >= limit) break
                        }
                    }
                }
                if (!response.isSuccess) {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(
                            LogKeeper.Log("smart_suggestion", "trending websearch failed", response.exceptionOrNull()),
                        )
                    }
                }
            }.onFailure {
                // Errors while loading typing suggestions are ignored
            }
        }
    }

    override suspend fun getIntentData(
        limit: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        list: ArraySet<SmartSuggestionItem>,
    ) {
        // No intent data is provided by this source
        return
    }

    /**
     * If no settings are stored, the current settings stay in use.
     */
    override suspend fun getInitialData() {
        SmartSuggestionPrefs.webSearchSettings
            .getOnce()?.providerSettings
            ?.let { settings = it }
    }

    /**
     * This source contributes no fallback items.
     */
    override suspend fun getFallbackData(): Int = 0

    override fun isTypingRequired() = true
}

/*
 * Holds process-wide web search state. refreshSuggestions checks a smart suggestion config and,
 * for a new query, may start an asynchronous provider search. The pending Deferred is exposed as
 * job, and the last successful result as webSearchResult. The init block keeps providerSettings in
 * step with the stored web search settings, so each search uses the latest non-null provider
 * settings.
 */
package calsaren

import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.ad_models.ProviderSettings
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.ad_models.WebSearchProvider
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.networking.QuickSearchNetwork
import app.prefs.SmartSuggestionPrefs
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.Deferred
import com.quadarix.bobblesdk.core.api.BobbleResult
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


object WebSearchState {
    var job:Deferred<BobbleResult<WebSearchResult>>?=null
        private set
    var webSearchResult: WebSearchResult? = null
    private var providerSettings = ProviderSettings(WebSearchProvider.Bobble(), WebSearchProvider.Bobble())
    private var currentQuery = ""
    suspend fun refreshSuggestions(query: String, config: Pair<*, SmartSuggestionConfig?>?) {
        withContext(Dispatchers.Default) {
            // currentQuery is updated before the config is checked, so a query seen with a null
            // config still counts as seen, and a repeat of it is skipped.
            if (query==currentQuery) return@withContext else currentQuery=query
            val smartSuggestionConfig =
                config?.second ?: return@withContext

            // Web search is placed either directly or inside a sub-ordering of the non-typing state
            val anyWebSearch = smartSuggestionConfig.ordering?.nonTypingState?.any {
                it.type == "webSearch" || it.subOrderingList?.any {
                    it.type == "webSearch"
                } == true
            } ?: false
            // The search starts only when all three hold: webSearch is enabled, it appears in the
            // ordering, and uiType is detailsCard.
            if (smartSuggestionConfig.isEnabled(
                    "webSearch"
                ) && anyWebSearch && smartSuggestionConfig.uiType == "detailsCard"
            ) {
                // async runs as a child of the withContext scope, so this call suspends until the
                // search finishes.
                job=async {
                    val networkResult = QuickSearchNetwork.searchWebProviders(
                        providerSettings,
                        query,""
                    )
                    // On failure, webSearchResult keeps its previous value, and the failure is
                    // seen only through job.
                    if (networkResult.isSuccess) {
                        webSearchResult = networkResult.getOrNull()
                    }
                    networkResult
                }

            }
        }
    }

    init {
        BobbleCoreSDK.applicationScope.launch {
            // collectLatest drops an update still in progress when a newer setting arrives.
            SmartSuggestionPrefs.webSearchSettings.getFlow().map { it?.providerSettings }.filterNotNull().collectLatest {
                providerSettings = it
            }
        }
    }
}

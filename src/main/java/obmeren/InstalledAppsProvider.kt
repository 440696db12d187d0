/*
 * Supplies installed-app suggestions. getFallbackData starts loading the app list, either at once
 * when the terms are accepted or each time installedAppPermissionFlow emits true. fetchApps
 * replaces the shared apps list and orders it by stored per-package counters. The intent and
 * non-typing methods wait for any running fetch job, then add apps as InstalledAppItem entries to
 * the shared results set, up to a limit. The typing-state method reads apps without waiting.
 */
package obmeren

import app.prefs.InstalledAppsStore
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import calsaren.AppListProvider
import calsaren.removeSpecialChars
import suggestions.InstalledAppItem

class InstalledAppsProvider(
    config: SuggestionProvider.Config,
    scope: CoroutineScope,
    private val installedAppPermissionFlow: SharedFlow<Boolean>,
    private val installedAppsRequestSessionId: String
) : SuggestionProvider(config, scope) {

    /**
     * Written only by fetchApps and read by the data methods; stays empty until a fetch returns a
     * non-null list.
     */
    private var apps: List<AppInfo> = emptyList()
    private var fetchJob: Job? = null
    private var permissionJob: Job? = null

    private fun hasPermission(): Boolean = DirectAdsSDK.adsAppInterface.hasUserAcceptedTermsOfUser()

    /**
     * On failure it returns early and leaves apps untouched. A success with null keeps the
     * previous list but still re-sorts it. The returned Result holds the fetched list before
     * sorting. Packages with no counter sort as 0, so an app whose pName has counter 3 comes
     * before one that has none.
     */
    private suspend fun fetchApps(): Result<List<AppInfo>?> = withContext(Dispatchers.Default) {
        val result = runCatching {
            AppListProvider.fetchApps(
                context = DirectAdsSDK.applicationContext,
                allApps = true,
                query = installedAppsRequestSessionId
            )
        }
        if (result.isFailure) return@withContext result
        result.getOrNull()?.let { list -> apps = list }
        val counters = InstalledAppsStore.loadCounters()
        // Highest counter first
        apps = apps.sortedWith(Comparator { a1, a2 -> compareValues(counters[a2.pName] ?: 0L, counters[a1.pName] ?: 0L) })
        result
    }

    // Matches the query against every trailing run of words in the text
    private fun matchesFilteredQuery(text: String, query: String): Boolean {
        if (config.appType === AppType.BROWSER) return text.removeSpecialChars().contains(query, ignoreCase = true)
        val segments = text.removeSpecialChars().split(" ")
        val cumulative = mutableListOf<String>()
        for (i in 0 until segments.size) {
            // For "Foo Bar Baz" this builds "Foo Bar Baz", "Bar Baz" and "Baz".
            cumulative.add(segments.subList(i, segments.size).joinToString(" ") { v -> v })
        }
        return cumulative.any { it.contains(query, ignoreCase = true) }
    }

    override suspend fun getInitialData() {
    }

    override suspend fun getFallbackData(): Int {
        if (hasPermission()) {
            // The job is kept so getIntentData and getNonTypingStateData can join it.
            fetchJob = scope.launch { fetchApps() }
        }
        else if (permissionJob?.isActive != true) permissionJob = scope.launch { installedAppPermissionFlow.collect { granted -> if (granted) fetchApps() } }
        // Read right after launching, so this is the size before the new fetch has necessarily
        // finished.
        return apps.size
    }

    override suspend fun getIntentData(limit: Int, typingStateInfo: TypingStateInfo, results: ArraySet<SmartSuggestionItem>) {
        withContext(Dispatchers.Default) {
            // A null job, when no fetch was launched, lets the current list be used at once.
            fetchJob?.join()
            var count = 0
            apps.forEach { app ->
                if (matchesFilteredQuery(app.appName, typingStateInfo.inputText)) {
                    // add returns false for items already present, so only new items count toward
                    // limit. With limit 0, the first new item is still added before the check ends
                    // the loop.
                    if (results.add(InstalledAppItem(app, config.placementId))) {
                        count++
                        if (count >= limit) return@withContext
                    }
                }
            }
        }
    }

    override suspend fun getNonTypingStateData(limit: Int, results: ArraySet<SmartSuggestionItem>, isAdPartner: Boolean) {
        withContext(Dispatchers.Default) {
            fetchJob?.join()
            var count = 0
            apps.forEach { app ->
                if (results.add(InstalledAppItem(app, config.placementId))) {
                    count++
                    if (count >= limit) return@withContext
                }
            }
        }
    }

    override suspend fun getTypingData(limit: Int, typingStateInfo: TypingStateInfo, results: ArraySet<SmartSuggestionItem>) {
    }

    override suspend fun getTypingStateData(typingStateInfo: TypingStateInfo, queries: List<String>, limit: Int, results: ArraySet<SmartSuggestionItem>) {
        withContext(Dispatchers.Default) {
            // Only the first query is used, and an empty list adds nothing. Unlike the other data
            // methods, this does not join fetchJob.
            val query = queries.firstOrNull() ?: return@withContext
            var count = 0
            apps.forEach { app ->
                if (matchesFirstWord(query.extractFirstWord().stripPluralSuffix(), app.appName)) {
                    if (results.add(InstalledAppItem(app, config.placementId))) {
                        count++
                    }
                    // The limit is checked after every match, including one whose add returned
                    // false.
                    if (count >= limit) return@withContext
                }
            }
        }
    }

    override fun isTypingRequired(): Boolean = true
}

/*
 * Supplies campaign ads as smart suggestions for the typing, intent and non-typing states.
 * getFallbackData fetches the ads and drops dynamic ones. It moves a persisted ad and
 * provider-bound ads into their slots, clears the per-text caches, hands the list to the sorting
 * engine and starts background work that typing lookups later wait for. Typing lookups combine a
 * prefix trie of titles and keywords, where blacklist keys veto an ad, with intent ids and
 * category scores. They insert fixed-position ads at slot indices counted from the ads already in
 * the result. Taps and views keep a short recency list of persisted ads with impression counts,
 * which reset writes back to preferences.
 */
package obmeren

import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.data.data_models.PersistAdMetadata
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.TitleOverride
import com.quadarix.smart_suggestions.data.utils.ArraySet
import obmeren.SuggestionProvider.TypingStateInfo
import java.util.NavigableSet
import java.util.TreeSet
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import calsaren.AppListProvider
import calsaren.PrefixTrie
import android.os.SystemClock
import app.prefs.PersistedAdsPrefs
import app.prefs.SmartSuggestionPrefs
import ads.sorting.AdSortingEngine
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.FixedPosition
import com.quadarix.smart_suggestions.data.ad_models.WhitelistTime
import com.quadarix.smart_suggestions.data.data_models.PersistAdSettings
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.networking.DirectAdsApiCaller
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionMatch
import com.quadarix.smart_suggestions.domain.CalsaRenController
import com.quadarix.smart_suggestions.user_preference.model.UserPersonalisationGlobalSettings
import obmeren.SuggestionProvider.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import calsaren.stripHtmlTags
import calsaren.trimPunctuation
import java.util.Collections
import java.util.Locale

/**
 * The ads list and fixed positions are replaced, and both caches cleared, on each successful
 * fetch; the lookup methods read them on Dispatchers.Default. adService supplies the loader that
 * is reset before each fetch and wrapped by the sorting engine. alternateTitlesEnabled decides
 * whether matched ads come back as copies carrying an alternate title.
 */
class CampaignAdSource(
    config: Config,
    scope: CoroutineScope,
    private val adService: CalsaRenController,
    private val adsApiCaller: DirectAdsApiCaller,
    private val alternateTitlesEnabled: Boolean
) : SuggestionProvider(config, scope) {

    /**
     * Tags stored with each trie entry to say which field of the ad produced the key.
     * getFilteredAds, loadPrefixMatchAds and loadTypingAds compare against the raw numbers, so
     * these values must stay as they are: 0 and 1 are blacklist keys, 2 is a whitelist key that
     * needs an exact match, 4 and 5 are the long title and the title, and 6 is an alternate title.
     */
    object AdFilterKey {
        const val BLACKLIST_EXACT = 0
        const val BLACKLIST_AUTOCOMPLETE = 1
        const val WHITELIST_EXACT = 2
        const val WHITELIST_AUTOCOMPLETE = 3
        const val SEARCH_KEYWORD = 4
        const val SEARCH_TITLE = 5
        const val ALT_TITLES = 6
    }

    // Entries of the same ad are ordered by their key type, different ads by priority
    private val adScoreComparator: (PrefixTrie.SearchResult<TypedAdItem>, PrefixTrie.SearchResult<TypedAdItem>) -> Int =
        { o1, o2 ->
            val item1 = o1.data
            val item2 = o2.data
            val rv = if (item1.bobbleAdItem.internalAdId!! == item2.bobbleAdItem.internalAdId!!) {
                item1.type.compareTo(item2.type)
            } else {
                item1.bobbleAdItem.priority.compareTo(item2.bobbleAdItem.priority)
            }
            rv
        }

    /**
     * Job of the latest launchSettingsCollection run. scoreAdsByCategory joins it before reading
     * adMap; before the first successful fetch it is null and the join is skipped.
     */
    private var settingsJob: Job? = null

    /**
     * Maps each category name to the ads listed under it. updateAdMap replaces the whole map in
     * one assignment, so a reader sees either the old map or the new one.
     */
    private var adMap: Map<CategoryName, List<BobbleAdItem>> = mapOf()

    /**
     * Tells whether a persisted entry belongs to a suggestion, keyed either by the suggestion's
     * package name or by its campaign domain name.
     */
    class AdPackageFilter(private val suggestion: SmartSuggestionItem) {
        fun matches(metadata: PersistAdMetadata): Boolean {
            // A match on the package name short-circuits. The domain comparison casts the
            // suggestion to BobbleAdItem, so it needs an ad item whenever the package names
            // differ.
            val rv =
                (metadata.packageNameOrDomainName == suggestion.packageName
                    || metadata.packageNameOrDomainName == (suggestion as BobbleAdItem).campaignAdModel.domainName)
            return rv
        }
    }

    /**
     * Builds the category-scored candidates for the typed text, highest score first. An ad's score
     * is the sum of maxScore over all of its own categories, with 0 for categories absent from the
     * typing state. For example, categories [food, travel] with maxScore 0.6 and 0.3 give 0.9.
     * Only ads listed in adMap under a category of the typing state are considered, and vetoed ads
     * are dropped.
     */
    private suspend fun scoreAdsByCategory(typingState: TypingStateInfo): NavigableSet<ScoredAd> = coroutineScope {
        val term = typingState.inputText
        val categoryScores = typingState.categories.getValue()
        // Reversed natural order of ScoredAd, so iteration starts from the greatest element.
        val scoredAds = TreeSet<ScoredAd>().descendingSet()
        // Waits for the category work launched by the last fetch, so adMap is not read while that
        // job is still running.
        settingsJob?.join()

        // Ads hit by a blacklist keyword are left out of the scored set
        val blacklistedAdIds = mutableSetOf<Int>()
        // A blacklist-exact key vetoes the ad only when the lookup reports an exact match. A
        // blacklist-autocomplete key vetoes it on any completion, such as typing "sho" against the
        // key "shoes".
        for (result in scoredAdStore.complete(term)) {
            val typedAdItem = result.data
            if (typedAdItem.type == AdFilterKey.BLACKLIST_EXACT && result.isExact ||
                typedAdItem.type == AdFilterKey.BLACKLIST_AUTOCOMPLETE
            ) {
                blacklistedAdIds.add(typedAdItem.bobbleAdItem.campaignAdModel.id)
            }
        }

        for ((category, _) in categoryScores) {
            val categoryAds = adMap[category]
            if (categoryAds != null) {
                for (item in categoryAds) {
                    var score = 0f
                    for (name in item.campaignAdModel.categories) {
                        score += categoryScores[CategoryName(name)]?.maxScore ?: 0f
                    }
                    if (!blacklistedAdIds.contains(item.campaignAdModel.id)) {
                        scoredAds.add(ScoredAd(item, score))
                    }
                }
            }
        }
        scoredAds
    }

    /**
     * Adds up to limit new ads whose keys or titles match the last typed word: trie hits first,
     * then the ads list. count grows only when the set accepts an item, so ads already in results
     * do not use up the limit. With no words it returns at once.
     */
    private suspend fun addTitleMatchedAds(
        words: List<String>,
        typingState: TypingStateInfo,
        results: ArraySet<SmartSuggestionItem>,
        limit: Int,
    ) = coroutineScope {
        val lastWord = words.lastOrNull() ?: return@coroutineScope
        // Built from the last word only, while the trie search below uses the whole input text, so
        // each hit must also pass isMatch against this word.
        val query = toSearchKey(normalizeWord(lastWord))
        var count = 0

        for (result in searchTrie(typingState.inputText)) {
            if (!isMatch(query, result.key)) {
                continue
            }
            val typedAdItem = result.data
            // An alternate-title hit is returned as a copy whose title is overridden by the
            // matching key, so the shown title is the text that matched.
            val item = if (typedAdItem.type == AdFilterKey.ALT_TITLES) {
                typedAdItem.bobbleAdItem.copy(titleOverride = TitleOverride.Alternate(result.key))
            } else {
                typedAdItem.bobbleAdItem
            }
            if (results.add(item)) {
                count++
            }
            if (count >= limit) {
                return@coroutineScope
            }
        }

        // First pass only takes ads matching the term, second pass takes any ad
        for (matchingOnly in listOf(true, false)) {
            // Term-matching ads get the first chance to fill the limit. In the second pass the set
            // rejects them again, so only ads that are new to results count.
            for (item in ads) {
                if (matchingOnly && !matchesTerm(typingState.inputText, item.campaignAdModel)) {
                    continue
                }
                // Each ad is tried against its long title, then its title, then its subtitle. The
                // limit is tested after every attempt, so a pass can stop partway through one ad.
                val titleLong = item.campaignAdModel.htmlConvertedTitles.titleLong
                if (titleLong != null && isMatch(query, titleLong)) {
                    if (results.add(prepareAdItem(item, typingState.inputText))) {
                        count++
                    }
                    if (count >= limit) {
                        return@coroutineScope
                    }
                }
                val title = item.campaignAdModel.htmlConvertedTitles.title
                if (title != null && isMatch(query, title)) {
                    if (results.add(prepareAdItem(item, typingState.inputText))) {
                        count++
                    }
                    if (count >= limit) {
                        return@coroutineScope
                    }
                }
                val subTitle = item.campaignAdModel.htmlConvertedTitles.subTitle
                if (subTitle != null && isMatch(query, subTitle)) {
                    if (results.add(prepareAdItem(item, typingState.inputText))) {
                        count++
                    }
                    if (count >= limit) {
                        return@coroutineScope
                    }
                }
            }
        }
    }

    /**
     * Regroups the ads by category name. An ad with three categories appears in three lists, and
     * ads disabled for the typing state appear in none.
     */
    private suspend fun updateAdMap(newAds: List<BobbleAdItem>) {
        val categoryAds = mutableMapOf<CategoryName, MutableList<BobbleAdItem>>()
        coroutineScope {
            for (item in newAds) {
                if (item.campaignAdModel.enableInTypingState) {
                    for (category in item.campaignAdModel.categories) {
                        categoryAds.getOrPut(CategoryName(category)) { ArrayList() }.add(item)
                    }
                }
            }
            adMap = categoryAds
        }
    }

    /**
     * Adds one trie entry for every title, keyword and alternate title of each ad, each tagged
     * with its AdFilterKey. One ad can therefore appear under many keys and with several tags, and
     * nothing here removes earlier entries.
     */
    private suspend fun indexAdKeywords(newAds: List<BobbleAdItem>) = coroutineScope {
        for (item in newAds) {
            val titleLong = item.campaignAdModel.htmlConvertedTitles.titleLong
            if (titleLong != null) {
                scoredAdStore.add(titleLong, TypedAdItem(item, AdFilterKey.SEARCH_KEYWORD))
            }
            val title = item.campaignAdModel.htmlConvertedTitles.title
            if (title != null) {
                scoredAdStore.add(title, TypedAdItem(item, AdFilterKey.SEARCH_TITLE))
            }
            for (keyword in item.campaignAdModel.blacklistExactKeywords) {
                scoredAdStore.add(keyword, TypedAdItem(item, AdFilterKey.BLACKLIST_EXACT))
            }
            for (keyword in item.campaignAdModel.blacklistAutocompleteKeywords) {
                scoredAdStore.add(keyword, TypedAdItem(item, AdFilterKey.BLACKLIST_AUTOCOMPLETE))
            }
            for (keyword in item.campaignAdModel.whitelistExactKeywords) {
                scoredAdStore.add(keyword, TypedAdItem(item, AdFilterKey.WHITELIST_EXACT))
            }
            for (keyword in item.campaignAdModel.whitelistAutocompleteKeywords) {
                scoredAdStore.add(keyword, TypedAdItem(item, AdFilterKey.WHITELIST_AUTOCOMPLETE))
            }
            item.campaignAdModel.alternateLongTitles?.forEach {
                scoredAdStore.add(it, TypedAdItem(item, AdFilterKey.ALT_TITLES))
            }
        }
    }

    /**
     * Fills results with up to limit new typing ads and places fixed-position ads at their slots
     * as the list grows. With installedAppsOnly set, only ads whose package AppListProvider
     * reports as installed are used, for both kinds of ad.
     */
    private suspend fun addTypingStateAds(
        results: ArraySet<SmartSuggestionItem>,
        installedAppsOnly: Boolean,
        typingState: TypingStateInfo,
        limit: Int,
    ) = coroutineScope {
        var addedCount = 0
        // This is the slot index for fixed positions. With 2 ads already in results, the first
        // slot checked is index 2, and the index grows by one with each ad added.
        var adCount = results.count { it is BobbleAdItem }

        // Adds fixed-position ads for the following slots until none fits; true once the limit is reached
        suspend fun addFixedPositionAds(): Boolean {
            val item = findFixedPositionAd(typingState, adCount)
            val allowed = !installedAppsOnly || AppListProvider.containsPackage(item?.packageName)
            if (item == null || !allowed || !results.add(item)) {
                return false
            }
            adCount++
            addFixedPositionAds()
            // addedCount is raised only after the recursive call returns, so the fixed ads of one
            // chain are counted from the innermost call outwards.
            return ++addedCount >= limit
        }

        val typingAds = if (installedAppsOnly) {
            loadInstalledAppAds(typingState)
        } else {
            loadTypingAds(typingState)
        }
        // Fixed slots at the current index are filled before the first typing ad, so an ad pinned
        // to the next slot comes before any keyword match.
        addFixedPositionAds()
        for (item in typingAds) {
            val excluded = installedAppsOnly && !AppListProvider.containsPackage(item.packageName)
            if (item.campaignAdModel.enableInTypingState && !excluded && results.add(item)) {
                adCount++
                if (++addedCount >= limit) {
                    return@coroutineScope
                }
                // After each placed typing ad, any slot that now lines up with a fixed position is
                // filled before the next typing ad.
                addFixedPositionAds()
            }
        }
    }

    /**
     * Set from the persist settings on each fetch. While it is false, taps and views leave
     * persistedAds untouched.
     */
    private var persistEnabled: Boolean = false
    /**
     * Starts true and is overwritten by getInitialData, where a missing preference counts as
     * disabled.
     */
    private var adsEnabled: Boolean = true

    /**
     * Holds the non-dynamic ads of the last successful fetch, already reordered for the persisted
     * ad and the fixed positions. A failed fetch leaves the previous list in place.
     */
    private var ads: List<BobbleAdItem> = emptyList()
    /**
     * Kept only when every position is non-negative and unique; otherwise it is empty for the
     * whole fetch.
     */
    private var fixedPositions: List<FixedPosition> = emptyList()
    private var persistSettings: PersistAdSettings = PersistAdSettings()
    /**
     * Most recent tap first, trimmed to 7 entries after a tap. Views raise the impression counts
     * on the entry objects themselves.
     */
    private var persistedAds: List<PersistAdMetadata> = emptyList()

    /**
     * Handle of the prefetch started by the last fetch. loadPrefixMatchAds and loadTypingAds await
     * it before searching the trie.
     */
    private var prefetchDeferred: Deferred<*>? = null

    /**
     * Maps title or keyword text to the typed ad entry; one ad has one entry per key.
     */
    private val scoredAdStore = PrefixTrie<TypedAdItem>()
    private val adDisplayer: AdSortingEngine = AdSortingEngine(adService.adsLoader)
    /**
     * Both memos are keyed by the exact input text and cleared on each successful fetch, since
     * they hold items of the previous list. loadPrefixMatchAds and loadTypingAds both read and
     * fill prefixMatchAdCache under the same key.
     */
    private val adsCache: MutableMap<String, List<BobbleAdItem>> = Collections.synchronizedMap(LinkedHashMap())
    private val prefixMatchAdCache: MutableMap<String, ArraySet<BobbleAdItem>> = Collections.synchronizedMap(LinkedHashMap())

    override val defaultCategories: List<Class<*>>
        get() = listOf(BobbleAdItem::class.java)

    override val isTypingRequired: Boolean
        get() = true

    /**
     * Writes the persisted list back to preferences, with the impression counts gathered since it
     * was loaded.
     */
    override fun reset() {
        PersistedAdsPrefs.savePersistedAds(persistedAds)
    }

    override suspend fun getInitialData() {
        adsEnabled = SmartSuggestionPrefs.enableBobbleAds.getOnce() ?: false
    }

    /**
     * Returns the number of ads now held, or 0 when the request fails or returns nothing. In that
     * case no field changes apart from the loader reset.
     */
    override suspend fun getFallbackData(): Int = withContext(Dispatchers.Default) {
        var result: Int
        adService.adsLoader.reset()
        val ecpmEnabled = config.mediationAlgoSettings.enableEcpmOrdering
        // Any throwable from the request is logged and turned into a null response, so a failed
        // fetch returns 0 instead of propagating.
        val response = try {
            adsApiCaller.getCampaignAds(
                adService.adFetchManager,
                config.placementName,
                config.packageName,
                config.loaderTimeout,
                scope,
                ecpmEnabled
            )
        } catch (t: Throwable) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "Failed to fetch ads", t))
            }
            null
        }
        if (response == null) {
            result = 0
        } else {
            val filteredAds = response.ads
                .filter { !it.campaignAdModel.isDynamic }
                .toMutableList()
            // A single negative or repeated slot discards every fixed position; for example, slots
            // [0, 2, 2] give an empty list.
            val positionsList = if (hasValidPositions(response.fixedPositions)) response.fixedPositions else emptyList()
            // Must run before findPersistentAd, which reads persistSettings and persistedAds.
            loadPersistedAds()
            // Runs before reorderFixedPositions, so the persisted ad is placed first and the
            // provider moves then act on a list that already holds it.
            val persistentAdPair = findPersistentAd(filteredAds)
            reorderFixedPositions(filteredAds, positionsList)
            ads = filteredAds
            fixedPositions = positionsList
            // Cleared after ads is replaced, because entries cached for the old list would
            // otherwise be returned for the same text.
            adsCache.clear()
            prefixMatchAdCache.clear()
            // Runs after ads and fixedPositions are assigned, because it passes these fields to
            // the sorting engine.
            refreshUserSettings(persistentAdPair)
            // Both background jobs receive the same filtered list. Their handles are kept so later
            // lookups can wait for them.
            launchSettingsCollection(filteredAds)
            launchPrefetch(filteredAds)
            result = ads.size
        }
        result
    }

    override suspend fun getSuggestionForItem(item: SmartSuggestionItem, isRepeatTap: Boolean) {
        persistItem(item)
    }

    /**
     * Counts a view of a persisted ad. Each matching entry's count rises by one, and the entry is
     * dropped once the count exceeds maxPersistentImpressions; with a maximum of 3, the fourth
     * counted view removes it. Repeat taps and items that are not ads are ignored.
     */
    override suspend fun getAdditionalSuggestionForItem(item: SmartSuggestionItem, isRepeatTap: Boolean) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "onSmartSuggestionViewed called", null as Throwable?))
        }
        if (!persistEnabled) return
        if (item !is BobbleAdItem) return
        if (isRepeatTap) return
        // Only the list is copied. The entries are the same objects, so the count increase also
        // shows through any other reference to them.
        val updated = persistedAds.toMutableList()
        val iterator = updated.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (item.packageName == entry.packageNameOrDomainName || item.campaignAdModel.domainName == entry.packageNameOrDomainName) {
                entry.impressionCount = entry.impressionCount + 1
                if (entry.impressionCount > persistSettings.maxPersistentImpressions) {
                    iterator.remove()
                }
                if (LogKeeper.enabled) {
                    val count = entry.impressionCount
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "persistent impression count for $item updated: $count", null as Throwable?))
                }
            }
        }
        persistedAds = updated
    }

    /**
     * Runs AdSelector on Dispatchers.Default with this source and the caller's arguments.
     * getIntentData calls it with excludeTyping set to false.
     */
    suspend fun selectAds(
        limit: Int,
        typingStateInfo: TypingStateInfo,
        result: ArraySet<SmartSuggestionItem>,
        excludeTyping: Boolean
    ) {
        withContext(Dispatchers.Default) {
            AdSelector(result, excludeTyping, this@CampaignAdSource, typingStateInfo, limit)
        }
    }

    /**
     * Runs KeywordAdSearch on Dispatchers.Default with the text-associated words, this source and
     * the caller's result set.
     */
    override suspend fun getTypingStateData(
        typingStateInfo: TypingStateInfo,
        textAssociatedItems: List<String>,
        limit: Int,
        result: ArraySet<SmartSuggestionItem>
    ) {
        withContext(Dispatchers.Default) {
            KeywordAdSearch(textAssociatedItems, this@CampaignAdSource, typingStateInfo, result, limit)
        }
    }

    /**
     * Adds up to limit ads for the non-typing state and skips ads outside their whitelisted time
     * windows. When the sorting engine is enabled it decides the order; otherwise the ads list is
     * walked in order.
     */
    override suspend fun getNonTypingStateData(
        limit: Int,
        result: ArraySet<SmartSuggestionItem>,
        hasUserTyping: Boolean
    ) {
        if (!adsEnabled) return
        if (ads.isEmpty()) return
        // Ads already in result set the starting slot for popAd, so a result holding one ad asks
        // the engine for slot 1 first.
        val existingCount = result.count { it is BobbleAdItem }
        if (adDisplayer.isSortingEnabled) {
            val startTime = SystemClock.uptimeMillis()
            try {
                var added = 0
                var index = existingCount
                while (added < limit) {
                    val adItem = adDisplayer.popAd(index) ?: break
                    // An ad outside its time window is skipped without advancing the slot, and so
                    // is a duplicate that the set rejects; the next pop asks for the same slot.
                    if (!isWhitelistedNow(adItem.campaignAdModel.whitelistedDuration)) continue
                    if (result.add(adItem)) {
                        index++
                        added++
                    }
                }
            } finally {
                if (LogKeeper.enabled) {
                    val elapsed = SystemClock.uptimeMillis() - startTime
                    LogKeeper.addLog(LogKeeper.Log("QuickSearchView", "Time taken: ${elapsed}ms", null as Throwable?))
                }
            }
            return
        }
        var added = 0
        for (ad in ads) {
            // Once the user has typed, ads disabled for the non-typing state are still allowed.
            if (hasUserTyping || ad.campaignAdModel.enableInNonTypingState) {
                val duration = ad.campaignAdModel.whitelistedDuration
                if (isWhitelistedNow(duration) && result.add(ad)) {
                    added++
                    if (added >= limit) return
                }
            }
        }
    }

    /**
     * Fills result for the typing state. Contact apps use a plain word match. Otherwise
     * fixed-position ads are placed first, then intent-matched ads, then category-scored ads for
     * the text, and fixed slots are filled again after each added ad. Stops once limit new items
     * have been added.
     */
    override suspend fun getTypingData(
        limit: Int,
        typingStateInfo: TypingStateInfo,
        result: ArraySet<SmartSuggestionItem>
    ) {
        withContext(Dispatchers.Default) {
            if (!adsEnabled) return@withContext
            if (config.appType == AppType.CONTACT) {
                addTypingAds(limit, typingStateInfo, result)
                return@withContext
            }
            // Passed to collectAds as mutable references, so the slot index and added count it
            // advances are seen here.
            val added = Ref.IntRef()
            val currentCount = Ref.IntRef()
            // For example, if result already holds 1 ad and fixed positions exist at slots 1 and
            // 2, collectAds places both, leaving currentCount at 3 and added at 2.
            currentCount.element = result.count { it is BobbleAdItem }
            if (collectAds(typingStateInfo, currentCount, result, added, limit)) return@withContext
            for (ad in ads) {
                if (ad.campaignAdModel.enableInTypingState) {
                    if (matchesIntent(ad.campaignAdModel, typingStateInfo)) {
                        val adToUse = applyAlternateTitle(ad, typingStateInfo.inputText)
                        if (result.add(adToUse)) {
                            currentCount.element++
                            added.element++
                            if (added.element >= limit) return@withContext
                            if (collectAds(typingStateInfo, currentCount, result, added, limit)) return@withContext
                        }
                    }
                }
            }
            val cachedAds = loadCachedAds(typingStateInfo)
            for (ad in cachedAds) {
                val adToUse = applyAlternateTitle(ad, typingStateInfo.inputText)
                if (result.add(adToUse)) {
                    currentCount.element++
                    added.element++
                    if (added.element >= limit) return@withContext
                    if (collectAds(typingStateInfo, currentCount, result, added, limit)) return@withContext
                }
            }
        }
    }

    override suspend fun getIntentData(
        limit: Int,
        typingStateInfo: TypingStateInfo,
        result: ArraySet<SmartSuggestionItem>
    ) {
        selectAds(limit, typingStateInfo, result, false)
    }

    /**
     * On a tap, moves the ad's key to the front of the persisted list with a zero count and
     * removes any older entry for its package or domain. The key is the package name, or the
     * domain name when there is no package; with neither, nothing changes.
     */
    private suspend fun persistItem(item: SmartSuggestionItem) {
        withContext(Dispatchers.Default) {
            if (!persistEnabled || item !is BobbleAdItem) return@withContext
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "$item registered for persistence", null as Throwable?))
            }
            val packageName = item.packageName ?: item.campaignAdModel.domainName ?: return@withContext
            val updated = persistedAds.toMutableList()
            updated.removeAll {
                it.packageNameOrDomainName == item.packageName || it.packageNameOrDomainName == item.campaignAdModel.domainName
            }
            // New entries start at 0 impressions, so findPersistentAd accepts them whenever the
            // maximum is above 0.
            updated.add(0, PersistAdMetadata(packageName, 0))
            // Only the 7 most recent entries are kept
            if (updated.size > 7) {
                updated.removeAt(updated.lastIndex)
            }
            persistedAds = updated
        }
    }

    /**
     * Picks the ad for a slot from the first typing-enabled fixed position at that index, taking
     * an ad whose provider is allowed there. Prefix-match ads come first, then category-scored ads
     * for the text. If neither has one and the position forces a match, the first allowed ad of
     * the whole list is used. Returns null when no such position exists.
     */
    private suspend fun findFixedPositionAd(
        info: TypingStateInfo,
        position: Int
    ): BobbleAdItem? {
        val fixedPos = fixedPositions.firstOrNull { it.zeroBasedPosition == position && it.enableInTypingState }
            ?: return null
        val providers = fixedPos.providers
        val prefixMatchAds = loadPrefixMatchAds(info)
        val prefixMatch = prefixMatchAds.firstOrNull { it.campaignAdModel.provider in providers }
        if (prefixMatch != null) return prefixMatch
        val cachedAds = loadCachedAds(info)
        val cachedMatch = cachedAds.firstOrNull { it.campaignAdModel.provider in providers }
        if (cachedMatch == null && fixedPos.forceNoMatchInTypingState) {
            return ads.firstOrNull { it.campaignAdModel.provider in providers }
        }
        return cachedMatch
    }

    // Fills consecutive fixed positions starting at the current position; true once the limit is reached
    private suspend fun collectAdsRecursive(
        info: TypingStateInfo,
        currentPosition: Ref.IntRef,
        result: ArraySet<SmartSuggestionItem>,
        addedCount: Ref.IntRef,
        limit: Int
    ): Boolean {
        // Each call places at most one ad at the current position and then tries the next
        // position. The chain stops at the first position with no fixed ad, or whose ad is already
        // in result. addedCount grows as each ad is placed, and the chain stops once the limit is
        // reached.
        val ad = findFixedPositionAd(info, currentPosition.element)
        if (ad == null || !result.add(ad)) return false
        currentPosition.element++
        addedCount.element++
        if (addedCount.element >= limit) return true
        return collectAdsRecursive(info, currentPosition, result, addedCount, limit)
    }

    /**
     * Starts the fixed-position chain used by getTypingData and returns true only when the limit
     * is reached.
     */
    private suspend fun collectAds(
        info: TypingStateInfo,
        currentPosition: Ref.IntRef,
        result: ArraySet<SmartSuggestionItem>,
        addedCount: Ref.IntRef,
        limit: Int
    ): Boolean {
        return collectAdsRecursive(info, currentPosition, result, addedCount, limit)
    }

    /**
     * Counts the pairs of words where the candidate word contains the query word, so one query
     * word can score several times. For example, "red shoes" against "shoes redwood" gives 2:
     * "red" lies inside "redwood" and "shoes" equals "shoes". The test is case-sensitive, so
     * callers lowercase both sides.
     */
    private fun countMatchingWords(query: String, candidate: String): Int {
        // Splitting on single spaces keeps empty pieces, and every candidate word contains an
        // empty piece, so an empty query scores one for each candidate word.
        val queryWords = query.split(" ")
        val candidateWords = candidate.split(" ")
        var count = 0
        for (queryWord in queryWords) {
            for (candidateWord in candidateWords) {
                if (candidateWord.contains(queryWord)) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Matching for contact apps. An ad enabled for typing qualifies when any typed word appears in
     * its title, ignoring case, or in its long title when it has no title, or when it matches an
     * intent. A second pass adds typing ads that share a category with ads already in result.
     */
    private fun addTypingAds(limit: Int, typingStateInfo: TypingStateInfo, result: ArraySet<SmartSuggestionItem>) {
        var added = 0
        for (ad in ads) {
            if (!ad.campaignAdModel.enableInTypingState) continue
            val words = typingStateInfo.inputText.split(" ").filter { it.isNotEmpty() }
            val titles = ad.campaignAdModel.htmlConvertedTitles
            val title = titles.title
            val titlesMatch = if (title != null) {
                words.any { title.contains(it, ignoreCase = true) }
            } else {
                val titleLong = titles.titleLong
                titleLong != null && words.any { titleLong.contains(it, ignoreCase = true) }
            }
            // With empty input there are no words, so only intent matches pass.
            if (!titlesMatch && !matchesIntent(ad.campaignAdModel, typingStateInfo)) continue
            if (!result.add(ad)) continue
            added++
            if (added >= limit) return
        }
        // The snapshot is taken before the second pass, so ads added during it do not pull in
        // further categories.
        val bobbleAds = result.filterIsInstance<BobbleAdItem>()
        for (bobbleAd in bobbleAds) {
            // An ad with the category "games" in result brings in other typing ads that list
            // "games" among their categories.
            val category = bobbleAd.campaignAdModel.appPackageCategory ?: continue
            for (ad in ads) {
                if (!ad.campaignAdModel.enableInTypingState) continue
                if (ad.campaignAdModel.categories.any { category == it } && result.add(ad)) {
                    added++
                    if (added >= limit) return
                }
            }
        }
    }

    /**
     * True when any of the ad's intent ids, converted to Int, equals the id of an intent output of
     * the typing state. An ad with no intent ids never matches.
     */
    private fun matchesIntent(ad: CampaignAdModel, typingStateInfo: TypingStateInfo): Boolean {
        for (intentId in ad.intentIds) {
            if (typingStateInfo.intentOutputs.any { it.id == intentId.toInt() }) return true
        }
        return false
    }

    private suspend fun refreshUserSettings(persistentAd: Pair<Int, BobbleAdItem>?) {
        val settings: UserPersonalisationGlobalSettings? =
            SmartSuggestionPrefs.userPersonalisationGlobalSettings.getCachedOrValue()
        // A missing personalisation setting counts as not personalised.
        val personalised = settings?.enable ?: false
        adDisplayer.initialize(ads, personalised, config.mediationAlgoSettings, fixedPositions, persistentAd)
    }

    private suspend fun loadPersistedAds() {
        persistedAds = PersistedAdsPrefs.persistedAds.getCachedOrValue() ?: emptyList()
        persistSettings = SmartSuggestionPrefs.persistAdSettings.getCachedOrValue() ?: PersistAdSettings()
    }

    private fun matchesTitle(query: String, model: CampaignAdModel): Boolean {
        val title = model.htmlConvertedTitles.title
        if (title != null && title.contains(query, ignoreCase = true)) return true
        val titleLong = model.htmlConvertedTitles.titleLong
        if (titleLong != null && titleLong.contains(query, ignoreCase = true)) return true
        val subTitle = model.htmlConvertedTitles.subTitle
        return subTitle != null && subTitle.contains(query, ignoreCase = true)
    }

    /**
     * An empty list is valid. If the set of seen slots is smaller than the list, some slot was
     * repeated.
     */
    private fun hasValidPositions(positions: List<FixedPosition>): Boolean {
        val seen = mutableSetOf<Int>()
        for (pos in positions) {
            if (pos.zeroBasedPosition < 0) return false
            seen.add(pos.zeroBasedPosition)
        }
        return seen.size == positions.size
    }

    /**
     * An ad with no windows is always shown; otherwise at least one window's isTimeInRange must be
     * true.
     */
    private fun isWhitelistedNow(times: List<WhitelistTime>): Boolean {
        if (times.isEmpty()) return true
        return times.any { it.isTimeInRange() }
    }

    /**
     * For each fixed position, in list order, makes the ad at that index come from one of the
     * position's providers. It moves the first later matching ad there and shifts the ads in
     * between one step down. For example, [A(x), B(y), C(z)] with slot 0 for provider z becomes
     * [C, A, B]. Slots past the end of the list, or with no later match, are left alone.
     */
    private fun reorderFixedPositions(ads: MutableList<BobbleAdItem>, positions: List<FixedPosition>) {
        for (posEntry in positions) {
            val currentIndex = posEntry.zeroBasedPosition
            val current = ads.getOrNull(currentIndex) ?: continue
            if (posEntry.providers.contains(current.campaignAdModel.provider)) continue
            var nextMatchIndex: Int? = null
            for (i in currentIndex until ads.size) {
                val candidate = ads.getOrNull(i) ?: continue
                if (posEntry.providers.contains(candidate.campaignAdModel.provider)) {
                    nextMatchIndex = i
                    break
                }
            }
            if (nextMatchIndex == null) continue
            val removed = ads.removeAt(nextMatchIndex)
            ads.add(currentIndex, removed)
        }
    }

    /**
     * Sets persistEnabled from the settings. For the current app type, it moves the first
     * persisted ad still under its impression limit to the target slot as a persistent copy and
     * returns that slot and copy. Entries are tried in list order, most recent tap first, and an
     * entry whose ad is disabled for the non-typing state is passed over.
     */
    private suspend fun findPersistentAd(ads: MutableList<BobbleAdItem>): Pair<Int, BobbleAdItem>? {
        persistEnabled = persistSettings.enable
        if (!persistSettings.enable) return null
        // The app type is matched ignoring case. Without a matching entry, persistence stays
        // enabled but no ad is moved.
        val supportedType = persistSettings.supportedAppTypes.firstOrNull {
            it.appType.equals(config.appTypeRaw, ignoreCase = true)
        } ?: return null
        // targetPosition is one-based. A target of 3 becomes index 2, and the index is clamped to
        // the last index of the list. It is computed before the chosen ad is removed from the list.
        val targetIndex = (supportedType.targetPosition - 1).coerceIn(0, maxOf(ads.size - 1, 0))
        for (entry in persistedAds) {
            val (pkg, count) = entry
            val entryIndex = ads.indexOfFirst {
                it.campaignAdModel.appPackageName == pkg || it.campaignAdModel.domainName == pkg
            }
            if (entryIndex != -1 && count < persistSettings.maxPersistentImpressions) {
                val ad = ads[entryIndex]
                if (!ad.campaignAdModel.enableInNonTypingState) continue
                ads.removeAt(entryIndex)
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "persistent ad found: $ad", null as Throwable?))
                }
                val persistentAd = ad.copy(isPersistent = true)
                // The index was clamped before removal and the list then shrank by one, so the
                // index never exceeds the new size, which is the highest index add accepts.
                ads.add(targetIndex, persistentAd)
                return Pair(targetIndex, persistentAd)
            }
        }
        return null
    }

    /**
     * Stores the Deferred so that loadPrefixMatchAds and loadTypingAds can await this work.
     */
    private fun launchPrefetch(ads: List<BobbleAdItem>) {
        prefetchDeferred = scope.async {
            KeywordIndexer(ads, this@CampaignAdSource)
        }
    }

    /**
     * A fresh empty map is passed on every fetch, and the job is stored for scoreAdsByCategory to
     * join.
     */
    private fun launchSettingsCollection(ads: List<BobbleAdItem>) {
        val map = LinkedHashMap<String, List<BobbleAdItem>>()
        settingsJob = scope.launch {
            CategoryIndexer(ads, map, this@CampaignAdSource)
        }
    }

    /**
     * Returns a copy tagged with the alternate long title that shares the most words with the
     * input. The ad itself comes back when the feature is off, there are no alternates, or no
     * title scores above 0. The input and each title are cleaned and lowercased before scoring.
     * Ties keep the earlier title, and the tag holds the title as given, not the cleaned text.
     */
    private fun applyAlternateTitle(ad: BobbleAdItem, inputText: String): BobbleAdItem {
        if (!alternateTitlesEnabled) return ad
        val queryWords = trimPunctuation(stripPluralSuffix(inputText)).lowercase(Locale.ROOT)
        val alternates = ad.campaignAdModel.alternateLongTitles
        var bestTitle: String? = null
        if (alternates != null) {
            var bestScore = 0
            for (title in alternates) {
                val cleaned = stripPluralSuffix(trimPunctuation(stripHtmlTags(title))).lowercase(Locale.ROOT)
                val score = countMatchingWords(queryWords, cleaned)
                if (score > bestScore) {
                    bestScore = score
                    bestTitle = title
                }
            }
        }
        return if (bestTitle != null) {
            ad.copy(suggestionMatch = SuggestionMatch.AlternateTitleMatch(bestTitle))
        } else {
            ad
        }
    }

    /**
     * Caches the category-scored ads for each exact input text, in the order loadScoredAds returns
     * them.
     */
    private suspend fun loadCachedAds(info: TypingStateInfo): List<BobbleAdItem> {
        val cached = adsCache[info.inputText]
        if (cached != null) return cached
        val scored = loadScoredAds(info)
        val items = scored.map { it.bobbleAdItem }
        adsCache[info.inputText] = items
        return items
    }

    /**
     * Collects every non-vetoed trie hit for the text as a set, in the order given by
     * getFilteredAds. When the feature is on, alternate-title hits (type 6) become copies tagged
     * with the matched word.
     */
    private suspend fun loadPrefixMatchAds(info: TypingStateInfo): ArraySet<BobbleAdItem> {
        val cached = prefixMatchAdCache[info.inputText]
        if (cached != null) return cached
        val result = ArraySet<BobbleAdItem>()
        prefetchDeferred?.await()
        val filtered = getFilteredAds(info.inputText)
        for (item in filtered) {
            val typed = item.data
            val type = typed.type
            val adToUse = if (type == 6 && alternateTitlesEnabled) {
                val ad = typed.bobbleAdItem
                ad.copy(suggestionMatch = SuggestionMatch.AlternateTitleMatch(item.word))
            } else {
                typed.bobbleAdItem
            }
            result.add(adToUse)
        }
        prefixMatchAdCache[info.inputText] = result
        return result
    }

    private suspend fun loadScoredAds(info: TypingStateInfo): List<ScoredAd> = withContext(Dispatchers.Default) {
        ScoredAdCollector(info, this@CampaignAdSource)
    }

    /**
     * Like loadPrefixMatchAds, but keeps only long-title and title hits, types 4 and 5, with no
     * alternate-title copies.
     */
    private suspend fun loadTypingAds(info: TypingStateInfo): ArraySet<BobbleAdItem> {
        val cached = prefixMatchAdCache[info.inputText]
        if (cached != null) return cached
        val result = ArraySet<BobbleAdItem>()
        prefetchDeferred?.await()
        val filtered = getFilteredAds(info.inputText)
        for (item in filtered) {
            val type = item.data.type
            if (type == 4 || type == 5) {
                result.add(item.data.bobbleAdItem)
            }
        }
        prefixMatchAdCache[info.inputText] = result
        return result
    }

    /**
     * Returns the trie hits for the text, sorted, minus every entry of an ad that a blacklist key
     * vetoes. A blacklist-autocomplete key vetoes on any completion, a blacklist-exact key only on
     * an exact match. For example, typing "sho" when an ad holds the blacklist-autocomplete key
     * "shoes" removes that ad even though its title also matches.
     */
    private fun getFilteredAds(inputText: String): List<PrefixTrie.SearchResult<TypedAdItem>> {
        val searchResults = scoredAdStore.complete(inputText)
            .sortedWith(Comparator { r1, r2 -> AdScoreComparator.compareScores(r1, r2) })
        // Holds the internalAdId of every vetoed ad.
        val exactAdIds = mutableSetOf<Any>()
        for (result in searchResults) {
            val type = result.data.type
            if (type == 1) {
                exactAdIds.add(result.data.bobbleAdItem.internalAdId)
            } else if (type == 0 && result.isExact) {
                exactAdIds.add(result.data.bobbleAdItem.internalAdId)
            }
        }
        // Types 0 and 1 only exclude ads; type 2 needs an exact match
        val filtered = mutableListOf<PrefixTrie.SearchResult<TypedAdItem>>()
        for (result in searchResults) {
            val type = result.data.type
            if (type == 0 || type == 1) continue
            if (type == 2 && !result.isExact) continue
            // Types 3 to 6 pass on any completion unless their ad was vetoed.
            if (!exactAdIds.contains(result.data.bobbleAdItem.internalAdId)) {
                filtered.add(result)
            }
        }
        return filtered
    }

    /**
     * Ranks ads by category score, then by priority, where a lower priority value ranks higher.
     * Equality depends on the ad item alone, so hash-based sets treat two scores for one ad as a
     * single entry.
     */
    class ScoredAd(val bobbleAdItem: BobbleAdItem, val score: Float) : Comparable<ScoredAd> {

        override fun compareTo(other: ScoredAd): Int {
            return compareScore(other)
        }

        fun compareScore(other: ScoredAd): Int {
            // Returns 0 only for the same ad. Distinct ads tied on both score and priority compare
            // as 1, so a sorted set keeps both instead of dropping one as a duplicate.
            if (this == other) return 0
            val scoreCompare = score.compareTo(other.score)
            if (scoreCompare != 0) return scoreCompare
            // Compares other against this, so with equal scores an ad of priority 1 compares
            // greater than one of priority 2 and comes first in the descending set of
            // scoreAdsByCategory.
            val priorityCompare = other.bobbleAdItem.priority.compareTo(bobbleAdItem.priority)
            if (priorityCompare != 0) return priorityCompare
            return 1
        }

        override fun toString(): String {
            return "$bobbleAdItem-$score"
        }

        override fun equals(other: Any?): Boolean {
            if (other is ScoredAd) {
                val otherAd = other.bobbleAdItem
                val thisAd = bobbleAdItem
                return otherAd == thisAd
            }
            return false
        }

        override fun hashCode(): Int {
            return bobbleAdItem.hashCode()
        }
    }

    /**
     * Pairs an ad with the AdFilterKey value of the key it was indexed under.
     */
    class TypedAdItem(val bobbleAdItem: BobbleAdItem, val type: Int)
}

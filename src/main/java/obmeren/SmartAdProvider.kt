/*
 * Supplies ad suggestions in three situations: while typing, with no typed text, and from detected
 * intents. getFallbackData fetches campaign ads, drops dynamic ones, moves a remembered persistent
 * ad to its target slot and enforces provider-bound fixed positions. It then clears the per-input
 * caches and primes the sorting engine and the keyword prefix index. Typed input is matched first
 * against fixed slots through AdItemSelector, then by intent ids, prefix-index hits and category
 * scores, with results cached per input text until the next fetch. Viewed and registered ads feed
 * a most-recent-first list of packages or domains whose impression counts decide which ad
 * persists; reset saves that list to preferences.
 */
package obmeren

import ads.sorting.AdSortingEngine
import android.os.SystemClock
import app.prefs.PersistedAdsPrefs
import app.prefs.SmartSuggestionPrefs
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.data.ad_models.FixedPosition
import com.quadarix.smart_suggestions.data.ad_models.WhitelistTime
import com.quadarix.smart_suggestions.data.data_models.PersistAdMetadata
import com.quadarix.smart_suggestions.data.data_models.PersistAdSettings
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.networking.DirectAdsApiCaller
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionMatch
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.domain.AdsCategoryResult
import com.quadarix.smart_suggestions.domain.CategoryDictionary
import com.quadarix.smart_suggestions.domain.CategoryResultData
import com.quadarix.smart_suggestions.domain.CalsaRenController
import com.quadarix.smart_suggestions.user_preference.model.UserPersonalisationGlobalSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import calsaren.AppListProvider
import calsaren.PrefixTrie
import calsaren.stripHtmlTags
import calsaren.trimPunctuation
import obmeren.SuggestionProvider.Config
import obmeren.SuggestionProvider.TypingStateInfo
import java.util.Collections
import java.util.LinkedHashMap
import java.util.TreeSet

/**
 * Typed and non-typed lookups work on the ads and fixedAds set by the last successful
 * getFallbackData; before that call both are empty.
 */
class SmartAdProvider(
    config: Config,
    scope: CoroutineScope,
    dictionary: CategoryDictionary?,
    private val adServiceInstance: CalsaRenController,
    private val adsApiCaller: DirectAdsApiCaller,
    private val typingMatchEnabled: Boolean
) : AdSuggestionProcessor(config, scope, dictionary) {

    companion object

    /**
     * Holds the job started by launchPreload; prefix lookups join it before reading
     * suggestionCache, so they wait until that job finishes.
     */
    private var prefetchJob: Job? = null
    /**
     * Copied from persistAdSettings.enable in pickPersistentAd; it gates both registerPersistence
     * and impression counting.
     */
    private var persistEnabled = false
    /**
     * Changed only by getInitialData, where a missing preference sets it to false.
     */
    private var adsEnabled = true
    private var ads = emptyList<BobbleAdItem>()
    private var fixedAds = emptyList<FixedPosition>()
    /**
     * Prefix index queried with the input text; each hit carries an ad and a score, where scores 0
     * and 1 count as direct matches, 4 and 5 as title prefixes and 6 as an alternate title.
     */
    internal val suggestionCache = PrefixTrie<RankedAd>()
    private var persistAdSettings = PersistAdSettings()
    /**
     * Most-recent-first list of packages or domains with their persistent impression counts,
     * loaded from and saved to PersistedAdsPrefs; registerPersistence caps it at seven when it
     * adds an entry.
     */
    private var persistedAds = emptyList<PersistAdMetadata>()
    private val adSelector = AdSortingEngine(adServiceInstance.adsLoader)
    /**
     * The three per-input caches are keyed by raw input text and all cleared when getFallbackData
     * swaps in a new ad list, since their entries come from the old list. They are synchronized
     * wrappers because lookups run on Dispatchers.Default.
     */
    private val adsCache = Collections.synchronizedMap(LinkedHashMap<String, List<BobbleAdItem>>())
    private val prefixMatchAdCache =
        Collections.synchronizedMap(LinkedHashMap<String, ArraySet<BobbleAdItem>>())
    private val exactPrefixAdCache =
        Collections.synchronizedMap(LinkedHashMap<String, ArraySet<BobbleAdItem>>())

    /**
     * Fills the fixed ad slots that follow the ads already in the list. itemCount is the next slot
     * position, starting at the number of BobbleAdItems already present, and shownCount counts
     * only the items this selector added, measured against limit.
     */
    inner class AdItemSelector(index: Int, typingStateInfo: TypingStateInfo, processedList: ArraySet<SmartSuggestionItem>) :
        TypingAdStep(index, typingStateInfo, processedList) {

        private var itemCount = processedList.count { it is BobbleAdItem }
        private var shownCount = 0
        private var appCheck = false
        override fun isExhausted(): Boolean = shownCount >= limit

        // Returns true for any accepted ad, even when the following fixed slot stays empty, unlike
        // addItemWithAlternate.
        override suspend fun processAd(ad: BobbleAdItem, whiteListedKeyword: String?, displayType: SuggestionMatch?): Boolean {
            val item = if (displayType != null) ad.copy(displayType = displayType) else ad
            if (processedList.add(item)) {
                shownCount++
                itemCount++
                if (shownCount >= limit) return true
                selectNext()
                return true
            }
            return false
        }

        // Returns true only once limit is reached, so callers keep offering ads until then; after
        // each accepted ad it tries the next fixed slot with the app check last passed to
        // selectNext.
        suspend fun addItemWithAlternate(ad: BobbleAdItem, alternateTitle: String?, displayType: SuggestionMatch?): Boolean {
            yield()
            val item = if (displayType != null) ad.copy(displayType = displayType) else ad
            if (processedList.add(item)) {
                shownCount++
                itemCount++
                if (shownCount >= limit) return true
                return selectNext(appCheck)
            }
            return false
        }

        // Fills consecutive fixed slots recursively: the slot at itemCount is filled, both
        // counters advance, and the next slot is tried until a slot has no ad, the ad is already
        // listed, the app check fails or limit is reached. Example: fixed slots 0 and 1 with an
        // empty list fill both and return true only if limit is 2 or less.
        override suspend fun selectNext(checkAppInstalled: Boolean): Boolean {
            yield()
            appCheck = checkAppInstalled
            val item = findItemAt(itemCount)
            // With the app check on, an ad whose package is not installed ends the chain instead
            // of being skipped.
            val needsAppCheck = checkAppInstalled && !AppListProvider.hasPackage(item?.packageName)
            if (item != null && !needsAppCheck && processedList.add(item)) {
                shownCount++
                itemCount++
                if (shownCount >= limit) return true
                return selectNext(checkAppInstalled)
            }
            return false
        }

        // Picks an ad from the wanted providers for a fixed slot in typing state
        private suspend fun findItemAt(pos: Int): BobbleAdItem? {
            yield()
            // Only a slot whose position equals pos and that is enabled for typing can be filled;
            // otherwise the chain ends.
            val ad = fixedAds.firstOrNull { it.zeroBasedPosition == pos && it.enableInTypingState }
                ?: return null

            // Preference order is prefix-index hits, then category-ranked ads, both restricted to
            // the slot's providers.
            val wantedProviders = ad.providers
            loadPrefixMatchAds(typingStateInfo)
                .firstOrNull { wantedProviders.contains(it.campaignAdModel.provider) }
                ?.let { return it }

            val match = loadAdsForCache(typingStateInfo)
                .firstOrNull { wantedProviders.contains(it.campaignAdModel.provider) }
            // When nothing matches the input, forceNoMatchInTypingState lets the slot take the
            // first ad of the full list from those providers; without it the slot stays empty.
            return if (match != null || !ad.forceNoMatchInTypingState) {
                match
            } else {
                ads.firstOrNull { wantedProviders.contains(it.campaignAdModel.provider) }
            }
        }
    }

    /**
     * One prefix-index entry: the ad and the match score stored for the word that led to it.
     */
    class RankedAd(val bobbleAdItem: BobbleAdItem, val score: Int) {
        companion object
    }

    // Ads with a direct match (score 1, or an exact score 0) are excluded from the prefix results entirely
    private fun sortedAdsFor(searchText: String): List<PrefixTrie.SearchResult<RankedAd>> =
        suggestionCache.complete(searchText).sortedWith(
            AdPriorityComparator
        ).let { sorted ->
            val directScores = mutableSetOf<Int?>()
            for (result in sorted) {
                if (result.data.score == 0 && result.isExact) {
                    directScores.add(result.data.bobbleAdItem.internalAdId)
                    continue
                }
                if (result.data.score == 1) directScores.add(result.data.bobbleAdItem.internalAdId)
            }
            // Besides the excluded direct-match ads, scores 0 and 1 themselves and non-exact score
            // 2 hits are dropped, so only exact score 2 hits and scores above 2 survive, still in
            // AdPriorityComparator order.
            sorted.filter {
                val sc = it.data.score
                sc != 0 && sc != 1 && !(sc == 2 && !it.isExact) && !directScores.contains(it.data.bobbleAdItem.internalAdId)
            }
        }

    /**
     * Gives an ad with no display text the alternate long title that shares the most words with
     * the typed text; ads already labelled, or any ad while typing match is off, pass through
     * unchanged. Both sides lose plural suffix and punctuation and are lowercased before
     * comparing, but the chosen title is kept as stored. Ties keep the earlier title, and zero
     * overlap keeps the ad as it is.
     */
    private fun applyAlternateTitle(ad: BobbleAdItem, searchTerm: String): BobbleAdItem {
        if (ad.displayType !is SuggestionMatch.NoSuggestion) return ad
        if (!typingMatchEnabled) return ad
        val clean = searchTerm.stripPluralSuffix()
        val query = trimPunctuation(clean).lowercase()
        var bestAlternate: String? = null
        var bestOverlap = 0
        for (alternate in ad.campaignAdModel.alternateLongTitles.orEmpty()) {
            val normalizedAlternate = alternate.stripHtmlTags()
                .let(::trimPunctuation)
                .stripPluralSuffix()
                .lowercase()
            val overlap = countWordOverlap(query, normalizedAlternate)
            if (overlap > bestOverlap) {
                bestAlternate = alternate
                bestOverlap = overlap
            }
        }
        bestAlternate ?: return ad
        return ad.copy(displayType = SuggestionMatch.AlternateTitleMatch(bestAlternate))
    }

    /**
     * Counts the pairs in which an alternate word starts with a query word; example: query "cheap
     * fli" against "cheap flights now" gives 2 (cheap with cheap, fli with flights). A query word
     * that prefixes several alternate words counts once for each.
     */
    private fun countWordOverlap(query: String, alternate: String): Int {
        var overlap = 0
        for (queryWord in query.split(" ")) {
            for (alternateWord in alternate.split(" ")) {
                if (alternateWord.startsWith(queryWord)) overlap += 1
            }
        }
        return overlap
    }

    /**
     * Moves the ad's package, or its domain when there is no package, to the front of persistedAds
     * with a zero impression count, dropping any older entry for the same package or domain; runs
     * only while persistence is enabled.
     */
    private suspend fun registerPersistence(item: SmartSuggestionItem) = withContext(Dispatchers.Default) {
        if (!persistEnabled || item !is BobbleAdItem) return@withContext
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "$item registered for persistence", null))
        }
        val packageName = (item.packageName ?: item.campaignAdModel.domainName) ?: return@withContext
        val toMutableList = persistedAds.toMutableList()
        toMutableList.removeAll { ad: PersistAdMetadata ->
            ad.packageNameOrDomainName == item.packageName ||
                ad.packageNameOrDomainName == item.campaignAdModel.domainName
        }
        toMutableList.add(0, PersistAdMetadata(packageName, 0))
        // Only one entry is added, so a full list of seven stays at seven and loses its oldest
        // entry.
        if (toMutableList.size > 7) {
            val index = toMutableList.size - 1
            toMutableList.removeAt(index)
        }
        persistedAds = toMutableList
        Unit
    }

    /**
     * Returns campaign ids, not category ids, of ads that directly match the input (exact score 0
     * or any score 1), so matchAdsToCategories can skip those ads.
     */
    fun collectTypingCategories(typingStateInfo: TypingStateInfo): Set<Int> {
        val ids = mutableSetOf<Int>()
        for (result in suggestionCache.complete(typingStateInfo.inputText)) {
            if (result.data.score == 0 && result.isExact || result.data.score == 1) {
                ids.add(result.data.bobbleAdItem.campaignAdModel.id)
            }
        }
        return ids
    }

    /**
     * Ranks the ads of every category in catResults. An ad's score is the sum of maxScore over all
     * of its categories present in catResults; e.g. categories 3 and 7 with maxScore 0.4 and 0.5
     * give 0.9. The descending TreeSet yields the highest ScoredAd first under ScoredAd's own
     * ordering.
     */
    private suspend fun matchAdsToCategories(
        typingStateInfo: TypingStateInfo,
        catResults: Map<CategoryName, CategoryResultData>
    ) = withContext(Dispatchers.Default) {
        val score = TreeSet<ScoredAd>().descendingSet()
        val categories = loadAdMap()
        val adTypingCategories = collectTypingCategories(typingStateInfo)
        // Keywords already used as display text for this input are kept in adIdsByKeyword under
        // the input text, so each keyword labels at most one ad per input.
        val usedAdSet = adIdsByKeyword.getOrPut(typingStateInfo.inputText) { mutableSetOf() }
        for (cn in catResults.keys) {
            val ad = categories[cn] ?: continue
            for (bobbleAd in ad) {
                if (adTypingCategories.contains(bobbleAd.campaignAdModel.id)) continue
                var displayType: SuggestionMatch = SuggestionMatch.NoSuggestion
                var adScore = 0f
                for (id in bobbleAd.campaignAdModel.categories) {
                    val result = catResults[CategoryName(id)] ?: continue
                    adScore += result.maxScore
                    // A keyword qualifies only if its high-confidence categories include this
                    // category, and once claimed it is skipped for later ads. Each category of an
                    // ad may claim a keyword, and the last claim sets the display type.
                    for (keyword in result.keywords) {
                        if (usedAdSet.contains(keyword)) continue
                        val it = domain?.getHighConfidenceCategories(keyword)
                        if (it is AdsCategoryResult.CategoriesResult) {
                            if (!it.categories.containsKey(CategoryName(id))) continue
                            usedAdSet.add(keyword)
                            displayType = createSuggestion(bobbleAd, keyword, it)
                            break
                        }
                    }
                }
                // Ads with no qualifying keyword keep NoSuggestion, which applyAlternateTitle may
                // later replace.
                score.add(ScoredAd(bobbleAd.copy(displayType = displayType), adScore))
            }
        }
        return@withContext score
    }

    /**
     * Computes the category ranking once per input text; later calls, including findItemAt for
     * each fixed slot, reuse the cached order until getFallbackData clears it.
     */
    private suspend fun loadAdsForCache(typingStateInfo: TypingStateInfo): List<BobbleAdItem> {
        val input = typingStateInfo.inputText

        val results = adsCache[input] ?: run {
            val categories = typingStateInfo.categories.getValue()
            val res = matchAdsToCategories(typingStateInfo, categories)
            val bobbleAdItems = res.map { it.ad }
            adsCache[input] = bobbleAdItems
            bobbleAdItems
        }

        return results
    }

    /**
     * Builds the prefix hits for the input with their display labels once and caches the result
     * for later slots and calls.
     */
    private suspend fun loadPrefixMatchAds(typingStateInfo: TypingStateInfo): ArraySet<BobbleAdItem> {
        val input = typingStateInfo.inputText

        val cachedAds = prefixMatchAdCache[input]
        if (cachedAds != null) return cachedAds

        val ads = ArraySet<BobbleAdItem>()
        // Waits for the preload job, if one was started, before reading suggestionCache.
        prefetchJob?.join()
        for (searchResult in sortedAdsFor(input)) {
            val matchType = searchResult.data.score
            // 6: alternate title, 4/5: short or long title, anything else: whitelisted keyword
            val candidate = when {
                // A score of 6 while typingMatchEnabled is false falls through to
                // WhitelistKeywordMatch.
                matchType == 6 && typingMatchEnabled ->
                    searchResult.data.bobbleAdItem.copy(displayType = SuggestionMatch.AlternateTitleMatch(searchResult.word))
                matchType == 5 || matchType == 4 ->
                    searchResult.data.bobbleAdItem.copy(displayType = SuggestionMatch.PrefixTitleMatch(searchResult.word))
                else ->
                    searchResult.data.bobbleAdItem.copy(displayType = SuggestionMatch.WhitelistKeywordMatch(searchResult.word))
            }
            ads.add(candidate)
        }

        prefixMatchAdCache[input] = ads
        return ads
    }

    /**
     * Keeps only title-prefix hits (scores 4 and 5) with their display type unchanged; fetchAds
     * uses it when installed apps are required.
     */
    private suspend fun loadExactPrefixAds(typingStateInfo: TypingStateInfo): ArraySet<BobbleAdItem> {
        val input = typingStateInfo.inputText

        // Uses its own cache, separate from loadPrefixMatchAds, so each keeps its own filtering
        // for the same input text.
        val cachedAds = exactPrefixAdCache[input]
        if (cachedAds != null) return cachedAds

        val ads = ArraySet<BobbleAdItem>()
        prefetchJob?.join()
        for (searchResult in sortedAdsFor(input)) {
            val matchType = searchResult.data.score
            if (matchType != 4 && matchType != 5) continue
            ads.add(searchResult.data.bobbleAdItem)
        }

        exactPrefixAdCache[input] = ads
        return ads
    }

    /**
     * Contact-app variant of the typing lookup: adds up to index ads, first those matching by
     * title word or by intent, then ads sharing a category with the appPackageCategory of any ad
     * already in the set.
     */
    private fun fillFromSet(index: Int, typingStateInfo: TypingStateInfo, set: ArraySet<SmartSuggestionItem>) {
        var foundCount = 0

        for (ad in ads) {
            val campaignAd = ad.campaignAdModel
            if (!campaignAd.enableInTypingState) continue
            // Example: input "book  cab" splits to book and cab, and a short title "Cab rides"
            // matches cab ignoring case.
            val keywords = typingStateInfo.inputText.split(" ").filter { it.isNotEmpty() }

            val shortTitle = campaignAd.htmlConvertedTitles.title
            val longTitle = campaignAd.htmlConvertedTitles.titleLong

            // The long title is checked only when there is no short title. Empty words from extra
            // spaces are dropped, since every title contains the empty string.
            val matchByTitle = if (shortTitle != null) {
                keywords.any { kw -> shortTitle.contains(kw, ignoreCase = true) }
            } else {
                longTitle?.let { lt -> keywords.any { kw -> lt.contains(kw, ignoreCase = true) } } ?: false
            }

            // Intent ids are converted to Int and compared with the ids of the typing intent
            // outputs.
            val matchByIntent = campaignAd.intentIds.any { id ->
                typingStateInfo.intentOutputs.any { it.id == id.toInt() }
            }

            if ((matchByTitle || matchByIntent) && set.add(ad)) {
                if (++foundCount >= index) return
            }
        }

        // filterIsInstance returns a new list, so adding to set inside the loop does not disturb
        // this iteration.
        val bobbleAds = set.filterIsInstance<BobbleAdItem>()
        for (ba in bobbleAds) {
            val appPackageCategory = ba.campaignAdModel.appPackageCategory ?: continue
            for (ad in ads) {
                val campaignAd = ad.campaignAdModel
                if (!campaignAd.enableInTypingState) continue
                if (appPackageCategory in campaignAd.categories && set.add(ad)) {
                    if (++foundCount >= index) return
                }
            }
        }
    }

    /**
     * Lets the base class drive typing through AdItemSelector and its fixed-slot rules.
     */
    override fun createTypingStep(index: Int, typingStateInfo: TypingStateInfo, preProcessedList: ArraySet<SmartSuggestionItem>): TypingAdStep =
        AdItemSelector(index, typingStateInfo, preProcessedList)

    /**
     * Only saves persistedAds to preferences; the in-memory ads and caches are kept.
     */
    override fun reset() {
        PersistedAdsPrefs.savePersistedAds(persistedAds)
    }

    /**
     * Runs the base implementation on Dispatchers.Default.
     */
    override suspend fun getTypingStateData(typingStateInfo: TypingStateInfo, queries: List<String>, index: Int, set: ArraySet<SmartSuggestionItem>) {
        withContext(Dispatchers.Default) {
            super.getTypingStateData(typingStateInfo, queries, index, set)
        }
    }

    /**
     * Passes the current ads, fixedAds and the persistent ad with its slot to the sorting engine,
     * with personalisation on only when cached settings exist and enable it. It reads the fields,
     * so it must follow their assignment in getFallbackData.
     */
    private suspend fun loadUserSettings(persistentAd: Pair<Int, BobbleAdItem>?) {
        val cached: UserPersonalisationGlobalSettings? =
            SmartSuggestionPrefs.userPersonalisationSettings.getCachedOrValue()
        val settings = cached?.let {
            it.enable
        } ?: false
        adSelector.loadAds(ads, settings, config.mediationAlgoSettings, fixedAds, persistentAd)
    }

    /**
     * Plain state reuses the typing lookup.
     */
    override suspend fun getPlainStateData(typingStateInfo: TypingStateInfo, index: Int, set: ArraySet<SmartSuggestionItem>) {
        withContext(Dispatchers.Default) {
            getTypingData(index, typingStateInfo, set)
        }
    }

    /**
     * Fills up to index ads when there is no typed text; does nothing while ads are disabled or
     * the list is empty.
     */
    override suspend fun getNonTypingStateData(index: Int, set: ArraySet<SmartSuggestionItem>, auto: Boolean) {
        if (!adsEnabled || ads.isEmpty()) return

        // The position passed to popAd starts at the slot after the ads already present and
        // advances only for accepted ads.
        var adPosition = set.count { it is BobbleAdItem }
        var added = 0

        if (adSelector.isSortingEnabled()) {
            val tag = AdSuggestionProcessor.TAG
            var startMillis = SystemClock.uptimeMillis()
            try {
                while (added < index) {
                    val adSelected = adSelector.popAd(adPosition)
                    if (adSelected == null) break
                    // Ads outside their whitelisted time window, or already in the set, are
                    // skipped and popping continues.
                    if (!isWhitelistedNow(adSelected.campaignAdModel.whitelistedDuration)) continue
                    if (!set.add(adSelected)) continue
                    added++
                    adPosition++
                }
                // With sorting on, this returns even if fewer than index ads were added, so the
                // plain loop below runs only with sorting off.
                return
            } finally {
                if (LogKeeper.enabled) {
                    val timeTaken = "${SystemClock.uptimeMillis() - startMillis}ms"
                    LogKeeper.addLog(LogKeeper.Log(tag, "Time taken: $timeTaken", null))
                }
            }
        }

        for (ad in ads) {
            // auto lets ads disabled for the non-typing state through; the time window still
            // applies.
            if (!auto && !ad.campaignAdModel.enableInNonTypingState) continue
            if (!isWhitelistedNow(ad.campaignAdModel.whitelistedDuration)) continue
            if (set.add(ad)) {
                if (++added >= index) return
            }
        }
    }

    /**
     * Intent lookups take the fetchAds path without the install check, so they use all labelled
     * prefix hits.
     */
    override suspend fun getIntentData(index: Int, typingStateInfo: TypingStateInfo, set: ArraySet<SmartSuggestionItem>) {
        fetchAds(index, typingStateInfo, set, false)
    }

    /**
     * Typing order: fixed slots via AdItemSelector, then ads whose intent ids match the detected
     * intents, then category-ranked ads, stopping as soon as the selector reaches its limit.
     * Contact apps use fillFromSet instead.
     */
    override suspend fun getTypingData(index: Int, typingStateInfo: TypingStateInfo, set: ArraySet<SmartSuggestionItem>) {
        withContext(Dispatchers.Default) {
            if (!adsEnabled) return@withContext

            if (config.appType == AppType.CONTACT) {
                fillFromSet(index, typingStateInfo, set)
                return@withContext
            }

            val selector = AdItemSelector(index, typingStateInfo, set)
            if (selector.selectNext()) return@withContext

            for (ad in ads) {
                val campaignAd = ad.campaignAdModel
                if (!campaignAd.enableInTypingState) continue
                val matchByIntent = campaignAd.intentIds.any { id ->
                    typingStateInfo.intentOutputs.any { it.id == id.toInt() }
                }
                if (!matchByIntent) continue
                // Alternate titles apply only to ads still without a display type.
                val adWithAlternate = applyAlternateTitle(ad, typingStateInfo.inputText)
                if (selector.addItemWithAlternate(adWithAlternate, null, null)) return@withContext
            }

            val typingAds = loadAdsForCache(typingStateInfo)
            for (ad in typingAds) {
                val adWithAlternate = applyAlternateTitle(ad, typingStateInfo.inputText)
                if (selector.addItemWithAlternate(adWithAlternate, null, null)) return@withContext
            }
        }
    }

    /**
     * With checkInstalled true, only title-prefix hits for installed apps are offered, and fixed
     * slots also require an installed package.
     */
    suspend fun fetchAds(index: Int, typingStateInfo: TypingStateInfo, set: ArraySet<SmartSuggestionItem>, checkInstalled: Boolean) {
        withContext(Dispatchers.Default) {
            val selector = AdItemSelector(index, typingStateInfo, set)
            if (selector.selectNext(checkInstalled)) return@withContext

            val prefixMatches = if (checkInstalled) {
                loadExactPrefixAds(typingStateInfo)
            } else {
                loadPrefixMatchAds(typingStateInfo)
            }

            for (ad in prefixMatches) {
                val needsAppCheck = checkInstalled && !AppListProvider.hasPackage(ad.packageName)
                if (!ad.campaignAdModel.enableInTypingState || needsAppCheck) continue
                if (selector.addItemWithAlternate(ad, null, null)) return@withContext
            }
        }
    }

    /**
     * An ad with no time windows is always allowed; otherwise the current time must fall in at
     * least one window.
     */
    private fun isWhitelistedNow(whitelistedTimes: List<WhitelistTime>): Boolean {
        return whitelistedTimes.isEmpty() || whitelistedTimes.any { it.isTimeInRange() }
    }

    /**
     * For each fixed slot holding an ad from an unwanted provider, moves the first ad at or after
     * the slot from a wanted provider into it. Example: [A p1, B p1, C p2] with slot 0 wanting p2
     * becomes [C, A, B]. Slots past the list end, or with no wanted ad after them, are left alone.
     */
    private fun applyFixedPositionsTo(list: MutableList<BobbleAdItem>, fixedPositions: List<FixedPosition>) {
        for (fixedPos in fixedPositions) {
            val ad = list.getOrNull(fixedPos.zeroBasedPosition) ?: continue
            if (!fixedPos.providers.contains(ad.campaignAdModel.provider)) {
                var fallbackIndex: Int? = null
                for (i in fixedPos.zeroBasedPosition until list.size) {
                    val match = list.getOrNull(i) ?: continue
                    if (fixedPos.providers.contains(match.campaignAdModel.provider)) {
                        fallbackIndex = i
                        break
                    }
                }
                if (fallbackIndex != null) {
                    val matched = list.removeAt(fallbackIndex)
                    list.add(fixedPos.zeroBasedPosition, matched)
                }
            }
        }
    }

    /**
     * Moves the first remembered package or domain that is still in the list, under the impression
     * cap and enabled for the non-typing state, to the app type's target slot, marks it persisted,
     * and returns that slot with the ad. It also refreshes persistEnabled, so persistence tracking
     * follows the latest settings.
     */
    private fun pickPersistentAd(list: MutableList<BobbleAdItem>): Pair<Int, BobbleAdItem>? {
        persistEnabled = persistAdSettings.enable

        if (!persistAdSettings.enable) return null

        val appTypeConfig = persistAdSettings.supportedAppTypes.firstOrNull {
            it.appType.equals(config.appTypeRaw, ignoreCase = true)
        } ?: return null

        // targetPosition is one-based; e.g. targetPosition 3 with a two-ad list gives 2, clamped
        // to 1. The clamp keeps the insert valid on the list shortened by the removal.
        val clampedPosition = (appTypeConfig.targetPosition - 1).coerceIn(0, maxOf(list.size - 1, 0))

        // persistedAds is most-recent-first, so the latest registered ad that qualifies wins.
        for ((packageOrDomain, times) in persistedAds) {
            val adIndex = list.indexOfFirst {
                it.campaignAdModel.appPackageName == packageOrDomain || it.campaignAdModel.domainName == packageOrDomain
            }

            if (adIndex != -1 && times < persistAdSettings.maxPersistentImpressions) {
                val foundAd = list[adIndex]
                if (!foundAd.campaignAdModel.enableInNonTypingState) continue

                list.removeAt(adIndex)
                if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "persistent ad found: $foundAd", null))

                val persistentAd = foundAd.copy(isPersisted = true)
                list.add(clampedPosition, persistentAd)

                return clampedPosition to persistentAd
            }
        }

        return null
    }

    /**
     * Indexes a copy of the list in scope, and the job is kept so prefix lookups can wait for it.
     */
    private fun launchPreload(ads: List<BobbleAdItem>) {
        prefetchJob = scope.launch { indexAdKeywords(ads.toMutableList()) }
    }

    /**
     * Missing preferences fall back to an empty list and default settings.
     */
    private suspend fun loadPersistSettings() {
        val persistentAds = PersistedAdsPrefs.persistedAds.getCachedOrValue()
        persistedAds = persistentAds.orEmpty()
        val adSettings = SmartSuggestionPrefs.persistsAdSettings.getCachedOrValue()
        persistAdSettings = adSettings ?: PersistAdSettings()
    }

    /**
     * Accepts a list only if no position is negative and none repeats; e.g. positions 0, 2, 2
     * fail, and getFallbackData then uses no fixed positions. An empty list passes.
     */
    private fun hasValidPositionList(list: List<FixedPosition>): Boolean {
        val uniquePositions = mutableSetOf<Int>()
        for (item in list) {
            if (item.zeroBasedPosition < 0) return false
            uniquePositions.add(item.zeroBasedPosition)
        }
        return uniquePositions.size == list.size
    }

    override suspend fun getSuggestionForItem(suggestion: SmartSuggestionItem, isUpdate: Boolean) {
        // Registers the ad for persistence.
        registerPersistence(suggestion)
    }

    /**
     * Counts a view against every remembered entry with the ad's package or domain, skipped for
     * updates. The counter is changed on the PersistAdMetadata objects shared with the previous
     * list, and an entry is dropped once it exceeds maxPersistentImpressions; e.g. with a cap of 3
     * the fourth view removes it, while pickPersistentAd already stops choosing it at 3.
     */
    override suspend fun getAdditionalSuggestionForItem(suggestion: SmartSuggestionItem, isUpdate: Boolean) {
        if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "onSmartSuggestionViewed called", null))

        if (!persistEnabled) return
        if (suggestion !is BobbleAdItem) return
        if (isUpdate) return

        val persistAds = persistedAds.toMutableList()
        val iterator = persistAds.iterator()
        while (iterator.hasNext()) {
            val adToCheck = iterator.next()
            val matchesPackage = suggestion.packageName == adToCheck.packageNameOrDomainName
            val matchesDomain = suggestion.campaignAdModel.domainName == adToCheck.packageNameOrDomainName
            val matches = matchesPackage || matchesDomain
            if (!matches) continue

            adToCheck.impressionCount = adToCheck.impressionCount + 1
            if (adToCheck.impressionCount > persistAdSettings.maxPersistentImpressions) {
                iterator.remove()
            }
            if (LogKeeper.enabled) {
                val countStr = adToCheck.impressionCount.toString()
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "persistent impression count for $suggestion updated: $countStr", null))
            }
        }
        persistedAds = persistAds
    }

    /**
     * Refreshes the ad list: resets the sorting engine, fetches campaign ads and returns the
     * number of ads kept. A failed or null fetch returns 0 and leaves ads, fixedAds and the caches
     * as they were, though the sorting engine has already been reset.
     */
    override suspend fun getFallbackData(): Int = withContext(Dispatchers.Default) {
        val settings = adSelector
        settings.reset()

        val ecpm = config.mediationAlgoSettings
        val sortingEnabled = ecpm.enableEcpmOrdering
        val response = runCatching {
            adsApiCaller.getCampaignAds(
                adServiceInstance.adFetchManager,
                config.placementName,
                config.packageName,
                config.loaderTimeout,
                scope,
                sortingEnabled
            )
        }.onFailure { e ->
            if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "Failed to fetch ads", e))
        }.getOrNull() ?: return@withContext 0

        val adList = response.ads
            .filter { !it.campaignAdModel.isDynamic }
            .toMutableList()

        // An invalid fixed position list is discarded as a whole.
        val savedFixed = response.fixedPositions.takeIf { hasValidPositionList(it) }.orEmpty()
        loadPersistSettings()
        // The persistent ad is placed before fixed positions are enforced, so fixed slots may
        // still move ads around it.
        val persistedCredential = pickPersistentAd(adList)
        applyFixedPositionsTo(adList, savedFixed)

        ads = adList
        fixedAds = savedFixed
        // Cached lookups come from the old list and are keyed only by input text, so they are
        // cleared here.
        adsCache.clear()
        prefixMatchAdCache.clear()
        exactPrefixAdCache.clear()

        // The sorting engine, indexing and preload start only after ads and fixedAds are set.
        loadUserSettings(persistedCredential)
        startAdIndexing(adList)
        launchPreload(adList)

        return@withContext ads.size
    }

    override fun getDefaultCategories(): List<Class<out SmartSuggestionItem>> = listOf(BobbleAdItem::class.java)

    public override fun isTypingRequired(): Boolean = true

    override suspend fun getInitialData() {
        val enableBobbleAds = SmartSuggestionPrefs.enableBobbleAds.getOnce()
        // Ads stay off when the preference has no value.
        adsEnabled = enableBobbleAds ?: false
    }
}

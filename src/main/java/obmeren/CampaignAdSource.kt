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

class CampaignAdSource : SuggestionProvider<BobbleAdItem>() {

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
            val rv = if (item1.adItem.internalAdId!! == item2.adItem.internalAdId!!) {
                // Entries of one ad sort by their AdFilterKey value, so BLACKLIST_EXACT (0) comes
                // before ALT_TITLES (6). Both ads must have a non-null internalAdId or this
                // throws.
                item1.type.compareTo(item2.type)
            } else {
                item1.adItem.priority.compareTo(item2.adItem.priority)
            }
            rv
        }

    private var settingsJob: Job? = null

    private var adMap: Map<CategoryName, List<BobbleAdItem>> = mapOf()

    private val scoredAdStore = PrefixTrie<TypedAdItem>(adScoreComparator)

    private val ads: MutableCollection<BobbleAdItem> = mutableListOf()

    class AdPackageFilter(private val suggestion: SmartSuggestionItem) {
        fun matches(metadata: PersistAdMetadata): Boolean {
            val rv =
                (metadata.packageNameOrDomainName == suggestion.packageName
                    || metadata.packageNameOrDomainName == (suggestion as BobbleAdItem).campaignAdModel.domainName)
            return rv
        }
    }

    private suspend fun scoreAdsByCategory(typingState: TypingStateInfo): NavigableSet<ScoredAdItem> = coroutineScope {
        val term = typingState.term
        val categoryScores = typingState.categoryClassifier.classify()
        // Reversed natural order of ScoredAdItem, so iteration starts from the greatest element.
        val scoredAds = TreeSet<ScoredAdItem>().descendingSet()
        // Waits for any pending settings work before adMap and scoredAdStore are read.
        settingsJob?.join()

        // Ads hit by a blacklist keyword are left out of the scored set
        val blacklistedAdIds = mutableSetOf<Int>()
        for (result in scoredAdStore.search(term)) {
            val typedAdItem = result.data
            // An exact blacklist keyword blocks only on a whole-word match; an autocomplete
            // blacklist keyword blocks on any prefix hit.
            if (typedAdItem.type == AdFilterKey.BLACKLIST_EXACT && result.isExactMatch ||
                typedAdItem.type == AdFilterKey.BLACKLIST_AUTOCOMPLETE
            ) {
                blacklistedAdIds.add(typedAdItem.adItem.campaignAdModel.id)
            }
        }

        for ((category, _) in categoryScores) {
            val categoryAds = adMap[category]
            if (categoryAds != null) {
                for (item in categoryAds) {
                    var score = 0f
                    for (name in item.campaignAdModel.categories) {
                        // Sums the classifier score of every category of the ad; categories the
                        // classifier did not return add 0. For example, scores 0.4 and 0.3 on two
                        // of its categories give 0.7.
                        score += categoryScores[CategoryName(name)]?.score ?: 0f
                    }
                    if (!blacklistedAdIds.contains(item.campaignAdModel.id)) {
                        scoredAds.add(ScoredAdItem(item, score))
                    }
                }
            }
        }
        scoredAds
    }

    private suspend fun addTitleMatchedAds(
        words: List<String>,
        typingState: TypingStateInfo,
        results: ArraySet<SmartSuggestionItem>,
        limit: Int,
    ) = coroutineScope {
        // With no words there is nothing to match, so nothing is added.
        val lastWord = words.lastOrNull() ?: return@coroutineScope
        val query = toSearchKey(normalizeWord(lastWord))
        var count = 0

        for (result in searchTrie(typingState.term)) {
            if (!isMatch(query, result.key)) {
                continue
            }
            val typedAdItem = result.data
            val item = if (typedAdItem.type == AdFilterKey.ALT_TITLES) {
                // An alternate title hit is shown with the matched key as its title.
                typedAdItem.adItem.copy(titleOverride = TitleOverride.Alternate(result.key))
            } else {
                typedAdItem.adItem
            }
            // Duplicates already in results are not counted toward the limit.
            if (results.add(item)) {
                count++
            }
            if (count >= limit) {
                return@coroutineScope
            }
        }

        // First pass only takes ads matching the term, second pass takes any ad
        for (matchingOnly in listOf(true, false)) {
            for (item in ads) {
                if (matchingOnly && !matchesTerm(typingState.term, item.campaignAdModel)) {
                    continue
                }
                val titleLong = item.campaignAdModel.htmlConvertedTitles.titleLong
                if (titleLong != null && isMatch(query, titleLong)) {
                    if (results.add(prepareAdItem(item, typingState.term))) {
                        count++
                    }
                    if (count >= limit) {
                        return@coroutineScope
                    }
                }
                val title = item.campaignAdModel.htmlConvertedTitles.title
                if (title != null && isMatch(query, title)) {
                    if (results.add(prepareAdItem(item, typingState.term))) {
                        count++
                    }
                    if (count >= limit) {
                        return@coroutineScope
                    }
                }
                val subTitle = item.campaignAdModel.htmlConvertedTitles.subTitle
                if (subTitle != null && isMatch(query, subTitle)) {
                    if (results.add(prepareAdItem(item, typingState.term))) {
                        count++
                    }
                    if (count >= limit) {
                        return@coroutineScope
                    }
                }
            }
        }
    }

    private suspend fun updateAdMap(newAds: List<BobbleAdItem>) {
        val categoryAds = mutableMapOf<CategoryName, MutableList<BobbleAdItem>>()
        coroutineScope {
            for (item in newAds) {
                if (item.campaignAdModel.enableInTypingState) {
                    for (category in item.campaignAdModel.categories) {
                        // An ad with several categories is listed under each of them.
                        categoryAds.getOrPut(CategoryName(category)) { ArrayList() }.add(item)
                    }
                }
            }
            // The whole map is replaced in one assignment, so readers see either the old map or
            // the new one.
            adMap = categoryAds
        }
    }

    private suspend fun indexAdKeywords(newAds: List<BobbleAdItem>) = coroutineScope {
        for (item in newAds) {
            val titleLong = item.campaignAdModel.htmlConvertedTitles.titleLong
            if (titleLong != null) {
                // Long titles are indexed under SEARCH_KEYWORD, short titles under SEARCH_TITLE.
                scoredAdStore.insert(titleLong, TypedAdItem(item, AdFilterKey.SEARCH_KEYWORD))
            }
            val title = item.campaignAdModel.htmlConvertedTitles.title
            if (title != null) {
                scoredAdStore.insert(title, TypedAdItem(item, AdFilterKey.SEARCH_TITLE))
            }
            for (keyword in item.campaignAdModel.blacklistExactKeywords) {
                scoredAdStore.insert(keyword, TypedAdItem(item, AdFilterKey.BLACKLIST_EXACT))
            }
            for (keyword in item.campaignAdModel.blacklistAutocompleteKeywords) {
                scoredAdStore.insert(keyword, TypedAdItem(item, AdFilterKey.BLACKLIST_AUTOCOMPLETE))
            }
            for (keyword in item.campaignAdModel.whitelistExactKeywords) {
                scoredAdStore.insert(keyword, TypedAdItem(item, AdFilterKey.WHITELIST_EXACT))
            }
            for (keyword in item.campaignAdModel.whitelistAutocompleteKeywords) {
                scoredAdStore.insert(keyword, TypedAdItem(item, AdFilterKey.WHITELIST_AUTOCOMPLETE))
            }
            item.campaignAdModel.alternateLongTitles?.forEach {
                scoredAdStore.insert(it, TypedAdItem(item, AdFilterKey.ALT_TITLES))
            }
        }
    }

    private suspend fun addTypingStateAds(
        results: ArraySet<SmartSuggestionItem>,
        installedAppsOnly: Boolean,
        typingState: TypingStateInfo,
        limit: Int,
    ) = coroutineScope {
        var addedCount = 0
        // Non-ad suggestions already in results are not counted toward slot positions.
        var adCount = results.count { it is BobbleAdItem }

        // Adds fixed-position ads for the following slots until none fits; true once the limit is reached
        suspend fun addFixedPositionAds(): Boolean {
            // adCount counts ads already in results, so it gives the slot the next fixed-position
            // ad would take.
            val item = findFixedPositionAd(typingState, adCount)
            // With installedAppsOnly, a fixed-position ad is accepted only when its package is
            // installed.
            val allowed = !installedAppsOnly || AppListProvider.containsPackage(item?.packageName)
            // A null item, a disallowed package or a duplicate already in results ends the chain
            // of fixed-position slots.
            if (item == null || !allowed || !results.add(item)) {
                return false
            }
            adCount++
            addFixedPositionAds()
            return ++addedCount >= limit
        }

        val typingAds = if (installedAppsOnly) {
            loadInstalledAppAds(typingState)
        } else {
            loadTypingAds(typingState)
        }
        addFixedPositionAds()
        for (item in typingAds) {
            val excluded = installedAppsOnly && !AppListProvider.containsPackage(item.packageName)
            // Ads disabled for typing state are skipped even if the loader returned them.
            if (item.campaignAdModel.enableInTypingState && !excluded && results.add(item)) {
                adCount++
                if (++addedCount >= limit) {
                    return@coroutineScope
                }
                // Each accepted typing ad shifts later slots, so fixed-position ads are checked
                // again after it.
                addFixedPositionAds()
            }
        }
    }
}

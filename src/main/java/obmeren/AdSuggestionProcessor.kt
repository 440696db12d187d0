/*
 * Builds a category index of ads in the background and, while the user types, suggests ads for
 * each search query. startAdIndexing fills adJob, and scoreAds and loadAdMap wait on it, so
 * nothing is found until indexing has been started. getTypingStateData asks the CategoryDictionary
 * for high-confidence categories per query and ranks the indexed ads by summed category score. It
 * then builds a SuggestionMatch for each ad and offers the ad to a subclass-made TypingAdStep,
 * which decides acceptance and exhaustion. adIdsByKeyword persists across calls, so queries that
 * already yielded an ad for the same input text are tried last.
 */
package obmeren

import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.CampaignAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionMatch
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.domain.AdsCategoryResult
import com.quadarix.smart_suggestions.domain.CategoryDictionary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import obmeren.SuggestionProvider.Config
import obmeren.SuggestionProvider.TypingStateInfo
import java.util.NavigableSet
import java.util.TreeSet

abstract class AdSuggestionProcessor(
    config: Config,
    scope: CoroutineScope,
    val domain: CategoryDictionary?,
) : SuggestionProvider(config, scope) {

    /**
     * Null until startAdIndexing runs; it then holds the pending category-to-ads index that
     * scoreAds and loadAdMap await.
     */
    private var adJob: Deferred<Map<CategoryName, List<BobbleAdItem>>?>? = null
    /**
     * Keyed by the typed input text; each value collects the search queries that produced an
     * accepted ad for that text, not ad ids.
     */
    val adIdsByKeyword: MutableMap<String, MutableSet<String>> = mutableMapOf()

    /**
     * Ordering key for ads in a TreeSet: by score, then by priority, with equality by ad alone.
     */
    class ScoredAd(
        val ad: BobbleAdItem,
        val score: Float,
    ) : Comparable<ScoredAd> {

        private fun compareScore(other: ScoredAd): Int {
            // Uses equals, so the same ad compares as 0 regardless of score.
            if (this == other) {
                return 0
            }
            val compareScore = score.compareTo(other.score)
            if (compareScore != 0) {
                return compareScore
            }
            // Reversed, so a lower priority value counts as smaller; in the descending set built
            // by scoreAds, equal scores therefore put the larger priority value first.
            val comparePriority = other.ad.priority.compareTo(ad.priority)
            if (comparePriority != 0) {
                return comparePriority
            }
            // Distinct ads with equal score and priority never compare as 0, so the TreeSet keeps
            // both rather than dropping one.
            return 1
        }

        override fun compareTo(other: ScoredAd): Int = compareScore(other)

        // hashCode follows the same rule, so two ScoredAds for one ad are equal even with
        // different scores.
        override fun equals(other: Any?): Boolean =
            other is ScoredAd && other.ad == this.ad

        override fun hashCode(): Int = ad.hashCode()

        override fun toString(): String {
            return "${ad}-${score}"
        }
    }

    /**
     * Per-call strategy supplied by subclasses. getTypingStateData feeds it ads and stops as soon
     * as isExhausted reports true.
     */
    abstract class TypingAdStep(
        val limit: Int,
        val typingStateInfo: TypingStateInfo,
        val processedList: ArraySet<SmartSuggestionItem>,
    ) {
        open suspend fun selectNext(checkAppInstalled: Boolean = false): Boolean = false

        /**
         * Defaults to selectNext, which returns false unless overridden, so by default the keyword
         * search always runs.
         */
        open suspend fun addFixedAdAndReturnIfLimitReached(checkLimit: Boolean = false): Boolean = selectNext(checkLimit)

        open suspend fun shouldSkipAd(force: Boolean): Boolean = false

        abstract suspend fun processAd(
            ad: BobbleAdItem,
            keyword: String?,
            suggestionMatch: SuggestionMatch?,
        ): Boolean

        /**
         * Checked after every processAd call, whether or not the ad was accepted.
         */
        abstract fun isExhausted(): Boolean
    }

    abstract fun createTypingStep(
        index: Int,
        typingStateInfo: TypingStateInfo,
        processedList: ArraySet<SmartSuggestionItem>,
    ): TypingAdStep

    override suspend fun getTypingStateData(
        typingStateInfo: TypingStateInfo,
        queries: List<String>,
        step: Int,
        processedList: ArraySet<SmartSuggestionItem>
    ) {
        withContext(Dispatchers.Default) {
            val typingAdStep = createTypingStep(step, typingStateInfo, processedList)
            // A true result ends the call before any dictionary lookup; with a null domain, only
            // this fixed-ad step runs.
            val breakOuter = typingAdStep.addFixedAdAndReturnIfLimitReached(false)
            if (breakOuter) {
                return@withContext
            }
            domain?.let {
                var hasAddNewAd: Boolean
                // Ids of ads already in processedList; these ads are moved to the back of each
                // ranking, and the set grows as new ads are accepted.
                val alreadyDisplayedInForegroundProcessedList: MutableSet<Int?> = mutableSetOf()
                processedList.forEach { item ->
                    if (item is BobbleAdItem) {
                        alreadyDisplayedInForegroundProcessedList.add(item.internalAdId)
                    }
                }

                // Shared across calls for the same input text, so consumed queries stay
                // deprioritised on later keystrokes.
                val impressionAdsIdUnderKeyword = adIdsByKeyword.getOrPut(typingStateInfo.inputText) {
                    mutableSetOf()
                }
                // Repeat the keyword pass as long as the previous pass added an ad
                do {
                    hasAddNewAd = false
                    // Reordered on every pass, so a query that just yielded an ad goes after the
                    // untried ones.
                    queries.moveConsumedLast(impressionAdsIdUnderKeyword).forEachIndexed { _, search ->
                        val adsMatchingWebSearch = it.getHighConfidenceCategories(
                            search = search,
                        )
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(
                                LogKeeper.Log(TAG, "adsMatchingWebSearch: $search, $adsMatchingWebSearch", null)
                            )
                        }

                        if (adsMatchingWebSearch is AdsCategoryResult.CategoriesResult) {

                            val ads = orderAdsForKeyword(alreadyDisplayedInForegroundProcessedList, typingStateInfo, adsMatchingWebSearch)
                            for (scorerAd in ads) {
                                yield()
                                val bobbleAdItem = scorerAd.ad
                                val suggestionMatch = createSuggestion(bobbleAdItem, search, adsMatchingWebSearch)
                                // Branded results whose ad text lacks the branded keyword give
                                // NoMatch; only campaign ads are skipped for it, and other ads
                                // still reach processAd.
                                if (bobbleAdItem is CampaignAdItem && suggestionMatch is SuggestionMatch.NoMatch) {
                                    continue
                                }

                                val addAdded = typingAdStep.processAd(bobbleAdItem, search, suggestionMatch)
                                if (addAdded) {
                                    impressionAdsIdUnderKeyword.add(search)
                                }
                                if (typingAdStep.isExhausted()) {
                                    return@withContext
                                }

                                if (addAdded) {
                                    alreadyDisplayedInForegroundProcessedList.add(bobbleAdItem.internalAdId)
                                    hasAddNewAd = true
                                    // Only leaves the ad loop, so the next query is tried; after
                                    // the last query, the outer do-while starts another pass.
                                    break
                                }
                            }
                        }
                    }
                } while (hasAddNewAd)
            }
        }
    }


    /**
     * Suspends until indexing finishes; returns an empty set if startAdIndexing was never called.
     */
    suspend fun scoreAds(
        categoryScores: Map<CategoryName, Float>
    ): NavigableSet<ScoredAd> = withContext(Dispatchers.Default) {
        // Descending view, so iteration yields the highest score first.
        val scoredAds = TreeSet<ScoredAd>().descendingSet()
        val adMap = adJob?.await() ?: return@withContext scoredAds
        for ((category, _) in categoryScores) {
            val ads = adMap[category] ?: continue
            for (ad in ads) {
                // An ad's weight sums the scores of all its categories, not just the current one.
                // With scores {A: 0.6, B: 0.3}, an ad in [A, B, C] weighs 0.9, while an ad only in
                // [C] weighs 0 and is skipped.
                val adWeight = ad.campaignAdModel.categories.fold(0f) { total, cat ->
                    total + (categoryScores[CategoryName(cat)] ?: 0f)
                }
                if (adWeight == 0f) {
                    continue
                }
                // An ad indexed under several matched categories is added once per category with
                // the same weight.
                scoredAds += ScoredAd(ad, adWeight)

            }
        }
        scoredAds
    }

    suspend fun orderAdsForKeyword(
        alreadyDisplayedInForegroundProcessedList: MutableSet<Int?>,
        typingStateInfo: TypingStateInfo,
        adsMatchingWebSearch: AdsCategoryResult.CategoriesResult,
    ): Iterable<ScoredAd> {
        val ads = scoreAds(
            categoryScores = adsMatchingWebSearch.categories as Map<CategoryName, Float>,
        )

        // Both filters walk the ranked set in order, so each half keeps its score order; for
        // "topPick", already-shown ads are not moved back.
        val reorderedAds = if (typingStateInfo.dynamicSearchMatchType != "topPick") {
            ads.filter {
                !alreadyDisplayedInForegroundProcessedList.contains(it.ad.internalAdId)
            } + ads.filter {
                alreadyDisplayedInForegroundProcessedList.contains(it.ad.internalAdId)
            }
        } else {
            ads
        }
        return reorderedAds
    }

    suspend fun loadAdMap(): Map<CategoryName, List<BobbleAdItem>> {
        return adJob?.await() ?: emptyMap()
    }

    /**
     * Branded results give ReplacementMatch only when the ad text contains the branded keyword.
     * Non-branded results give DynamicMatch for campaign ads and GenericSuggestion otherwise.
     */
    fun createSuggestion(
        bobbleAdItem: BobbleAdItem,
        search: String,
        highConfidenceData: AdsCategoryResult.CategoriesResult
    ): SuggestionMatch {
        return when (highConfidenceData) {
            is AdsCategoryResult.CategoriesResult.Branded -> {
                if (containsBrandedKeyword(bobbleAdItem, highConfidenceData.brandedKeyword)) {
                    SuggestionMatch.ReplacementMatch(search)
                } else {
                    SuggestionMatch.NoMatch
                }
            }
            is AdsCategoryResult.CategoriesResult.NonBranded -> {
                if (bobbleAdItem is CampaignAdItem) {
                    SuggestionMatch.DynamicMatch(search)
                } else {
                    SuggestionMatch.GenericSuggestion(search)
                }
            }
        }
    }

    /**
     * Case-sensitive substring checks; null fields count as no match.
     */
    fun containsBrandedKeyword(bobbleAdItem: BobbleAdItem, brandedKeyword: String): Boolean {
        val campaignAdModel = bobbleAdItem.campaignAdModel
        return campaignAdModel.title?.contains(brandedKeyword) == true ||
            campaignAdModel.subTitle?.contains(brandedKeyword) == true ||
            campaignAdModel.alternateLongTitles?.any { it.contains(brandedKeyword) } == true ||
            campaignAdModel.titleLong?.contains(brandedKeyword) == true
    }

    /**
     * Replaces adJob each call. Only ads with enableInTypingState are indexed, and each is listed
     * under every one of its categories.
     */
    fun startAdIndexing(adList: List<BobbleAdItem>) {
        adJob = scope.async {
            val hashMap = mutableMapOf<CategoryName, MutableList<BobbleAdItem>>()
            for (ad in adList) {
                if (ad.campaignAdModel.enableInTypingState) {
                    for (category in ad.campaignAdModel.categories) {
                        hashMap.getOrPut(CategoryName(category)) { mutableListOf() }
                            .add(ad)
                    }
                }
            }
            hashMap
        }
    }
    companion object {
        val TAG = AdSuggestionProcessor::class.simpleName.toString()
    }

    /**
     * Stable partition that keeps duplicates. For example, ["shoes", "bag", "hat"] with {"bag"}
     * consumed becomes ["shoes", "hat", "bag"].
     */
    fun List<String>.moveConsumedLast(
        keywordsConsumed: Set<String>
    ): List<String> {
        val notConsumed =
            filter { it !in keywordsConsumed }
        val consumed = filter {
            it in keywordsConsumed
        }
        val keywordsToSearchForAds = notConsumed + consumed
        return keywordsToSearchForAds
    }
}

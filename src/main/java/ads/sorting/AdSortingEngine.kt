/*
 * Sorts candidate ads into four buckets, split by whether the ad's categories match the user's
 * preferences and by whether its impressions are below an exploration threshold, then serves one
 * ad per slot index. loadAds fills the buckets and the per-slot fixed-position lists. popAd serves
 * a slot in this order: the persisted ad, then a weighted draw among fixed-position ads, then
 * provider-specific AdSelector engines, ending with "_default". Every engine receives the same
 * four lazy wrappers, so sorting done here is visible to all of them. loadAds only appends, so
 * reset must run before each new load.
 */
package ads.sorting

import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.toInt
import com.quadarix.smart_suggestions.data.ad_models.FixedPosition
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import obmeren.AdSuggestionProcessor
import java.util.Random
import ads.scoring.CategoryWeight
import selection.AdSelector

class AdSortingEngine(private val userPreferenceEngine: UserPreferenceEngine) {

    /**
     * Set on every loadAds call, even when it returns early because both flags are off.
     */
    private var ecpmOrderingEnabled = false
    private var userPersonalisationEnabled = false
    /**
     * Read as fractions by rollChance. They are only updated when sorting is enabled, so a
     * disabled load keeps the previous values.
     */
    private var exploreEcpmPercentage: Float = 0f
    private var exploreUserPersonalisationPercentage: Float = 0f

    private var bobbleAds: List<BobbleAdItem> = emptyList()
    private var fixedPositions: List<FixedPosition> = emptyList()
    private var userPreferences: List<CategoryWeight> = emptyList()
    /**
     * Slot index paired with an ad that is served ahead of everything else at that index. It is
     * cleared once served, or by reset.
     */
    private var persistedAd: Pair<Int, BobbleAdItem>? = null

    // Per-provider selection engines (lazily created)
    private val engines = mutableMapOf<String, AdSelector>()

    /**
     * Keyed by each campaign's fixedPositionIndex and looked up with popAd's raw index, whereas
     * fixedPositions are matched against index + 1.
     */
    private val fixedPositionAds = mutableMapOf<Int, MutableList<BobbleAdItem>>()

    /**
     * High buckets hold ads at or above maxImpressionForExploration and explore buckets hold ads
     * below it. Preferred buckets hold ads with a nonzero category score, or every ad when only
     * eCPM ordering is on.
     */
    private val preferredHighItems = mutableListOf<AdSuggestionProcessor.ScoredAd>()
    private val preferredExploreItems = mutableListOf<AdSuggestionProcessor.ScoredAd>()
    private val nonPreferredHighItems = mutableListOf<AdSuggestionProcessor.ScoredAd>()
    private val nonPreferredExploreItems = mutableListOf<AdSuggestionProcessor.ScoredAd>()

    /**
     * Each lazy sorts its list in place on first read and returns that same list; once read,
     * loadAds sorts the list again after refilling it. Explore buckets put the least-shown ads
     * first; high buckets put the highest eCPM first.
     */
    private val nonPreferredExploreEcpmAds = lazy {
        sortNonPreferredExploreItems()
        nonPreferredExploreItems
    }

    /**
     * When eCPM ordering is off, this sort is skipped and the bucket keeps insertion order.
     */
    private fun sortNonPreferredExploreItems() {
        if (ecpmOrderingEnabled && nonPreferredExploreItems.size > 1) {
            nonPreferredExploreItems.sortBy { it.ad.campaignAdModel.impressions }
        }
    }

    private val nonPreferredHighEcpmAds = lazy {
        sortNonPreferredHighItems()
        nonPreferredHighItems
    }

    private fun sortNonPreferredHighItems() {
        if (ecpmOrderingEnabled && nonPreferredHighItems.size > 1) {
            nonPreferredHighItems.sortByDescending { it.ad.campaignAdModel.eCpm }
        }
    }

    private val preferredHighEcpmAds = lazy {
        sortPreferredHighItems()
        preferredHighItems
    }

    private fun sortPreferredHighItems() {
        // Preferred buckets are always ordered by score, highest first. eCPM breaks ties only when
        // ordering is enabled, and sortWith is stable, so full ties keep insertion order.
        preferredHighItems.sortWith(Comparator { a, b ->
            var cmp = b.score.compareTo(a.score)
            if (cmp == 0 && ecpmOrderingEnabled) {
                cmp = b.ad.campaignAdModel.eCpm.compareTo(a.ad.campaignAdModel.eCpm)
            }
            cmp
        })
    }

    private val preferredExploreEcpmAds = lazy {
        sortPreferredExploreItems()
        preferredExploreItems
    }

    private fun sortPreferredExploreItems() {
        preferredExploreItems.sortWith(Comparator { a, b ->
            var cmp = b.score.compareTo(a.score)
            if (cmp == 0 && ecpmOrderingEnabled) {
                // The explore tie-break is ascending, so the ad with fewer impressions comes
                // first.
                cmp = a.ad.campaignAdModel.impressions.toFloat()
                    .compareTo(b.ad.campaignAdModel.impressions.toFloat())
            }
            cmp
        })
    }

    fun loadAds(
        bobbleAds: List<BobbleAdItem>,
        userPersonalisationEnabledParam: Boolean,
        mediationAlgoSettings: MediationAlgoSettings,
        fixedPositions: List<FixedPosition>,
        persistedAd: Pair<Int, BobbleAdItem>?,
    ) {
        // Personalisation needs both the caller's flag and the settings flag.
        userPersonalisationEnabled = userPersonalisationEnabledParam && mediationAlgoSettings.enableUserPersonalisation
        ecpmOrderingEnabled = mediationAlgoSettings.enableEcpmOrdering

        // Returning here leaves the buckets, bobbleAds and fixedPositions from the previous load
        // untouched.
        if (!isSortingEnabled()) {
            return
        }
        exploreEcpmPercentage = mediationAlgoSettings.exploreEcpmPercentage
        exploreUserPersonalisationPercentage =
            mediationAlgoSettings.exploreUserPersonalisationPercentage
        this.bobbleAds = bobbleAds
        this.persistedAd = persistedAd
        this.fixedPositions = fixedPositions
        userPreferences = userPreferenceEngine.combinePreferences()
        val maxImpressionForExploration = mediationAlgoSettings.maxImpressionForExploration
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_ads_sorting_engine", "maxImpressionForExploration: $maxImpressionForExploration", null)
            )
        }

        // Ads with enableInNonTypingState false are skipped entirely, including fixed-position
        // registration.
        bobbleAds.forEach { adItem ->
            if (!adItem.campaignAdModel.enableInNonTypingState) {
                return@forEach
            }
            // Example with threshold 10: a category-matched ad with 5 impressions goes to
            // preferredExploreItems, and an unmatched ad with 12 impressions goes to
            // nonPreferredHighItems.
            if (userPersonalisationEnabled && ecpmOrderingEnabled) {
                val scoredAd = findCategoryMatch(adItem, userPreferences)
                if (scoredAd == null) {
                    if (adItem.campaignAdModel.impressions < maxImpressionForExploration) {
                        nonPreferredExploreItems.add(AdSuggestionProcessor.ScoredAd(adItem, 0f))
                    } else {
                        nonPreferredHighItems.add(AdSuggestionProcessor.ScoredAd(adItem, 0f))
                    }
                } else {
                    if (adItem.campaignAdModel.impressions < maxImpressionForExploration) {
                        preferredExploreItems.add(scoredAd)
                    } else {
                        preferredHighItems.add(scoredAd)
                    }
                }
            } else if (ecpmOrderingEnabled) {
                if (adItem.campaignAdModel.impressions < maxImpressionForExploration) {
                    preferredExploreItems.add(AdSuggestionProcessor.ScoredAd(adItem, 0f))
                } else {
                    preferredHighItems.add(AdSuggestionProcessor.ScoredAd(adItem, 0f))
                }
            } else if (userPersonalisationEnabled) {
                val scoredAd = findCategoryMatch(adItem, userPreferences)
                if (scoredAd == null) {
                    nonPreferredHighItems.add(AdSuggestionProcessor.ScoredAd(adItem, 0f))
                } else {
                    preferredHighItems.add(scoredAd)
                }
            }

            // A fixed-position ad has also been added to a bucket above, so it can be reached both
            // through popFixedPositionAd and through an engine.
            val fixedPositionIndex = adItem.campaignAdModel.fixedPositionIndex
            if (fixedPositionIndex != null) {
                fixedPositionAds.getOrPut(fixedPositionIndex) { mutableListOf() }.add(adItem)
            }
        }

        // Only a lazy that has already been read is re-sorted here. An unread lazy sorts itself on
        // its first read.
        if (preferredHighEcpmAds.isInitialized()) sortPreferredHighItems()
        if (preferredExploreEcpmAds.isInitialized()) sortPreferredExploreItems()
        if (nonPreferredHighEcpmAds.isInitialized()) sortNonPreferredHighItems()
        if (nonPreferredExploreEcpmAds.isInitialized()) sortNonPreferredExploreItems()

        // Reading value here initialises each lazy, but only when logging is on. Otherwise the
        // first sort waits until an engine reads the bucket.
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_ads_sorting_engine", "preferredHighEcpmAds: ${preferredHighEcpmAds.value.size}", null)
            )
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_ads_sorting_engine", "preferredExploreEcpmAds: ${preferredExploreEcpmAds.value.size}", null)
            )
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_ads_sorting_engine", "nonPreferredHighEcpmAds: ${nonPreferredHighEcpmAds.value.size}", null)
            )
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_ads_sorting_engine", "nonPreferredExploreEcpmAds: ${nonPreferredExploreEcpmAds.value.size}", null)
            )
        }
    }

    /**
     * Empties the buckets and slot lists before a new set of ads is loaded.
     */
    fun reset() {
        // fixedPositions, bobbleAds, userPreferences and the engines map are kept. The engines
        // still hold the same lazies and lists that are refilled here.
        preferredHighItems.clear()
        preferredExploreItems.clear()
        nonPreferredHighItems.clear()
        nonPreferredExploreItems.clear()
        fixedPositionAds.clear()
        persistedAd = null
    }

    fun isSortingEnabled(): Boolean {
        return userPersonalisationEnabled || ecpmOrderingEnabled
    }

    /**
     * The returned ad comes from the first source that yields one: the persisted ad at this index,
     * a fixed-position draw, then each provider engine in priority order. The result is null when
     * none yields an ad.
     */
    fun popAd(index: Int): BobbleAdItem? {
        persistedAd?.let {
            // A persisted ad for a different index stays in place for a later call.
            if (it.first == index) {
                persistedAd = null
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "upe_ads_sorting_engine",
                            "pop called $index: chosen from persisted ad: ${it.second}",
                            null
                        )
                    )
                }
                return it.second
            }
        }

        val fixedPositionedAd = popFixedPositionAd(index)
        if (fixedPositionedAd != null) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "upe_ads_sorting_engine",
                        "pop called $index: chosen from fixed ad: $fixedPositionedAd",
                        null
                    )
                )
            }
            return fixedPositionedAd
        }

        // Both rolls happen once per call, before the provider loop, so every engine consulted
        // receives the same explore flags.
        val isExploreUserPersonalisation = userPersonalisationEnabled &&
                rollChance(personalisationRandom, exploreUserPersonalisationPercentage)
        val isExploreEcpm = ecpmOrderingEnabled &&
                rollChance(ecpmRandom, exploreEcpmPercentage)

        // Example: for index 0 and a fixed position with oneBasedPosition 1 and providers [a, b],
        // the list becomes a, b, _default.
        val providerPriorityList = buildList {
            fixedPositions.forEach { fixedPosition ->
                if (fixedPosition.oneBasedPosition == index + 1) {
                    addAll(fixedPosition.providers)
                }
            }
            add("_default")
        }
        var chosenItem: BobbleAdItem? = null
        for (provider in providerPriorityList) {
            val engine = getOrCreateEngine(provider)
            chosenItem = engine.select(
                isExploreUserPersonalisation,
                isExploreEcpm,
                userPreferences,
                userPersonalisationEnabled,
                ecpmOrderingEnabled,
            )
            // The first non-null selection wins, and later providers are not asked.
            if (chosenItem != null) break
        }

        // UP and eCPM are logged as 1 when that ordering was active and its explore roll failed.
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_ads_sorting_engine",
                    "pop called $index: UP:${(!isExploreUserPersonalisation && userPersonalisationEnabled).toInt()}, eCPM:${(!isExploreEcpm && ecpmOrderingEnabled).toInt()}, adItem: $chosenItem",
                    null
                )
            )
        }

        return chosenItem
    }

    private fun getOrCreateEngine(provider: String): AdSelector {
        return engines.getOrPut(provider) {
            // The "_default" engine gets no filter and sees all ads. Any other engine sees only
            // ads whose provider equals its key.
            val filter: ((AdSuggestionProcessor.ScoredAd) -> Boolean)? = if (provider != "_default") {
                { it.ad.campaignAdModel.provider == provider }
            } else null

            AdSelector(
                nonPreferredExploreEcpmAds = nonPreferredExploreEcpmAds,
                nonPreferredHighEcpmAds = nonPreferredHighEcpmAds,
                preferredExploreEcpmAds = preferredExploreEcpmAds,
                preferredHighEcpmAds = preferredHighEcpmAds,
                filter = filter,
            )
        }
    }

    /**
     * probabilityPercent is a fraction. For 0.2 the threshold is 20, and nextInt(100) gives 0..99,
     * so 20 of the 100 values pass.
     */
    private fun rollChance(random: Random, probabilityPercent: Float): Boolean {
        // The threshold is compared as a float. For 0.25 it is 25, so draws 0..24 pass. A value of
        // 0 never passes and 1 always does.
        return random.nextInt(100) < probabilityPercent * 100
    }

    /**
     * Example with weights 3 and 7: the total is 10 and the draw is 0..9. A draw of 0..2 leaves a
     * result < 0 after subtracting 3, which picks the first ad; any other draw picks the second.
     */
    private fun popFixedPositionAd(index: Int): BobbleAdItem? {
        val ads = fixedPositionAds[index]
        // Random.nextInt requires a positive bound, so the weights of the ads at a slot must sum
        // above zero.
        val totalWeightage = ads?.sumBy { it.campaignAdModel.fixedPositionWeightage }
        if (!ads.isNullOrEmpty() && totalWeightage != null) {
            var randomWeight = fixedPositionRandom.nextInt(totalWeightage)
            for (adItem in ads) {
                randomWeight -= adItem.campaignAdModel.fixedPositionWeightage
                if (randomWeight < 0) {
                    // The drawn ad is removed, so each fixed ad is served at most once per load
                    // and later draws use only the remaining weights. Returning right after the
                    // removal keeps the loop from continuing over the changed list.
                    ads.remove(adItem)
                    val copy = adItem.copy(isFixedAd = true)
                    return copy
                }
            }
        }
        return null
    }

    /**
     * The score is the sum of weights over every matching preference and category pair. Example:
     * preferences sports 0.4 and news 0.3 with categories [sports, news] give 0.7, and a repeated
     * category adds its weight again. A null result sends the ad to a non-preferred bucket.
     */
    private fun findCategoryMatch(
        adItem: BobbleAdItem,
        preferences: List<CategoryWeight>,
    ): AdSuggestionProcessor.ScoredAd? {
        if (preferences.isEmpty()) {
            return null
        }
        if (adItem.campaignAdModel.categories.isEmpty()) {
            return null
        }
        var score = 0f
        preferences.forEach { categoryWeight ->
            adItem.campaignAdModel.categories.forEach { category ->
                if (categoryWeight.category == category) {
                    score += categoryWeight.weight
                }
            }
        }
        // A score of exactly zero, including matched weights that cancel out, is treated as no
        // match.
        if (score == 0f) {
            return null
        }
        return AdSuggestionProcessor.ScoredAd(adItem, score)
    }

    /**
     * These generators are shared by all instances, with a separate one for each kind of draw.
     */
    companion object {
        private val ecpmRandom = Random()
        private val personalisationRandom = Random()
        private val fixedPositionRandom = Random()
    }
}

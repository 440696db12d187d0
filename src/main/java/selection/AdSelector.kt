package selection

import ads.scoring.CategoryWeight
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import obmeren.AdSuggestionProcessor.ScoredAd

/**
 * Picks the next ad for one provider from the sorting engine's four buckets. Preferred (category
 * matched) ads come first unless this pick explores personalisation; high-eCPM ads come before
 * explore ads unless this pick explores eCPM. The chosen ad is removed from its bucket.
 */
class AdSelector(
    private val nonPreferredExploreEcpmAds: Lazy<MutableList<ScoredAd>>,
    private val nonPreferredHighEcpmAds: Lazy<MutableList<ScoredAd>>,
    private val preferredExploreEcpmAds: Lazy<MutableList<ScoredAd>>,
    private val preferredHighEcpmAds: Lazy<MutableList<ScoredAd>>,
    private val filter: ((ScoredAd) -> Boolean)?,
) {
    fun select(
        isExploreUserPersonalisation: Boolean,
        isExploreEcpm: Boolean,
        userPreferences: List<CategoryWeight>,
        userPersonalisationEnabled: Boolean,
        ecpmOrderingEnabled: Boolean,
    ): BobbleAdItem? {
        val preferred = if (isExploreEcpm) listOf(preferredExploreEcpmAds, preferredHighEcpmAds) else listOf(preferredHighEcpmAds, preferredExploreEcpmAds)
        val nonPreferred = if (isExploreEcpm) listOf(nonPreferredExploreEcpmAds, nonPreferredHighEcpmAds) else listOf(nonPreferredHighEcpmAds, nonPreferredExploreEcpmAds)
        val order = if (isExploreUserPersonalisation && userPreferences.isNotEmpty()) nonPreferred + preferred else preferred + nonPreferred
        for (bucket in order) {
            val ads = bucket.value
            val index = ads.indexOfFirst { filter?.invoke(it) ?: true }
            if (index >= 0) return ads.removeAt(index).ad
        }
        return null
    }
}

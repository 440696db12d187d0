/*
 * Serves campaign ad suggestions from a list cached in ads. getFallbackData loads that list from
 * the ad fetch manager and returns its size. getIntentData and getNonTypingStateData only read the
 * cached list and add ads whose package is not installed. getFallbackData must therefore run first
 * for them to add anything. Typing and initial loading add nothing.
 */
package obmeren

import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import kotlinx.coroutines.CoroutineScope
import calsaren.isPackageInstalled
import suggestions.MiAdSuggestionItem

class MintCampaignAdSource(config: SuggestionProvider.Config, scope: CoroutineScope) :
    SuggestionProvider(config, scope) {
    /**
     * Starts empty and is replaced only by getFallbackData, so earlier intent and non-typing calls
     * find nothing to add.
     */
    private var ads: List<MiAdSuggestionItem> = emptyList()

    override suspend fun getTypingData(
        index: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        arraySet: ArraySet<SmartSuggestionItem>,
    ) {
        // Typing input produces no suggestions from this source.
        return
    }

    override suspend fun getIntentData(
        index: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        arraySet: ArraySet<SmartSuggestionItem>,
    ) {
        try {
            var added = 0
            for (ad in ads) {
                // Order matters: an ad is added only after its title matches and its package is
                // absent. The count moves only when add returns true, so ads already in the arraySet
                // do not count toward index.
                if (ad.adData.getAdTitle().equals(typingStateInfo.inputText, ignoreCase = true) &&
                    !isPackageInstalled(ad.packageName) &&
                    arraySet.add(ad) &&
                    ++added >= index
                ) {
                    return
                }
            }
        } catch (e: Exception) {
            // An exception ends the loop early, and ads already added before it stay in the
            // arraySet.
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log("smart_suggestion_debug", "Exception at getTyping state @ MiAdSource : $e", null),
                )
            }
        }
    }

    override suspend fun getInitialData() {
        return
    }

    override suspend fun getNonTypingStateData(
        index: Int,
        arraySet: ArraySet<SmartSuggestionItem>,
        toFetchAds: Boolean,
    ) {
        try {
            var added = 0
            for (ad in ads) {
                // With index = 2, the loop stops after the second newly added ad whose package is not
                // installed.
                if (!isPackageInstalled(ad.packageName) && arraySet.add(ad) && ++added >= index) {
                    return
                }
            }
        } catch (e: Exception) {
            // As in getIntentData, a failure stops adding and is logged only when LogKeeper is
            // enabled.
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log("smart_suggestion_debug", "Exception at getNonTyping state @ MiAdSource : $e", null),
                )
            }
        }
    }

    override suspend fun getFallbackData(): Int {
        // Every path overwrites ads: errors are logged and become an empty list. The returned
        // count is the new ads.size, so any failure returns 0.
        return runCatching {
            val adService = DirectAdsSDK.adsAppInterface.adServiceInstance
            val adFetchManager =
                adService?.adFetchManager ?: return@runCatching emptyList<MiAdSuggestionItem>()
            val data =
                adFetchManager.getMintCampaignAds(
                    config.placementName,
                    config.packageName,
                    config.loaderTimeout,
                )
            // A null result from getMintCampaignAds becomes an empty list.
            data?.map { it } ?: emptyList()
        }.onFailure {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log("smart_suggestion_debug", "Exception at getNonTyping state @ MiAdSource : $it", null),
                )
            }
        }.getOrDefault(emptyList())
            .let { ads = it }
            .run { ads.size }
    }
}

package obmeren

import app.prefs.DummyAdStore
import kotlinx.coroutines.Dispatchers
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import suggestions.PopularAdItem
import java.util.Locale

/**
 *
 * 1. Fetch data only once when [getInitialData] is called.
 * 2. For each suggestion bar refresh, we are returning random set of ads.
 * This is not an optimal approach as there are chances in which same ads
 * can show again as we are picking them from [dummyAds] randomly
 * To make ads not repetitive, you can pick ads from [dummyAds] via random index
 * and remove it from [dummyAds] list
 */
class DummyAdSource(config: SuggestionProvider.Config, scope: CoroutineScope) :
    SuggestionProvider(config, scope) {
    private var dummyAds = emptyList<DummyAdData>()
    /**
     * Kept so getNonTypingStateData can wait for the load started in getInitialData.
     */
    private var adsJob: Job? = null

    override suspend fun getTypingStateData(
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        items: List<String>,
        index: Int,
        arraySet: ArraySet<SmartSuggestionItem>,
    ) {
        // Only the first query string is used; an empty items list adds nothing.
        val inputQuery = items.firstOrNull() ?: return
        val firstWord = inputQuery.extractFirstWord().stripPluralSuffix()
        var added = 0
        dummyAds.forEach { ad ->
            val adName = ad.name["en"] ?: return@forEach
            if (matchesFirstWord(firstWord, adName)) {
                if (arraySet.add(PopularAdItem(ad, config.placementId))) {
                    added++
                }
                // Checked after every matching ad, even when add rejected it as a duplicate.
                if (added >= index) return
            }
        }
    }

    override suspend fun getNonTypingStateData(
        index: Int,
        arraySet: ArraySet<SmartSuggestionItem>,
        toFetchAds: Boolean,
    ) {
        // If getInitialData never ran, there is nothing to wait for and dummyAds may still be
        // empty.
        adsJob?.join()
        var added = 0
        // Random picks can repeat and duplicates are rejected, so up to 2 * index draws are made.
        // With index = 3, at most 6 picks, stopping once 3 distinct ads are added.
        repeat(2) {
            repeat(index) {
                // Checked first because random() throws on an empty list.
                if (dummyAds.isNotEmpty() && arraySet.add(PopularAdItem(dummyAds.random(), config.placementId))) {
                    added++
                }
                if (added >= index) return
            }
        }
    }

    override suspend fun getTypingData(
        index: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        arraySet: ArraySet<SmartSuggestionItem>,
    ) {
        withContext(Dispatchers.Default) {
            // Longer words are tried first, so "red shoes" gives ["shoes", "red"] and longer
            // matches fill the index slots first.
            val inputList =
                typingStateInfo.inputText
                    .lowercase(
                        Locale.getDefault(),
                    ).trim()
                    .split(" ")
                    .sortedByDescending { it.length }
            var added = 0
            dummyAds.forEach { ad: DummyAdData ->
                inputList.forEach { input ->
                    val ok =
                        (ad.name[config.languageCode] ?: "").ifEmpty { ad.name["en"] ?: "" }.trim().equals(
                            input.trim(),
                            ignoreCase = true,
                        )
                    if (ok && arraySet.add(PopularAdItem(ad, config.placementId)) && ++added >= index) {
                        return@withContext
                    }
                }
            }
        }
    }

    override suspend fun getIntentData(
        index: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        arraySet: ArraySet<SmartSuggestionItem>,
    ) {
        withContext(Dispatchers.Default) {
            dummyAds.forEach { ad: DummyAdData ->
                val bool =
                    (ad.name[config.languageCode] ?: "").ifEmpty { ad.name["en"] ?: "" }.trim().equals(
                        typingStateInfo.inputText.trim(),
                        ignoreCase = true,
                    )

                // Adds at most one ad: the first match not already in the arraySet.
                if (bool && arraySet.add(PopularAdItem(ad, config.placementId))) {
                    return@withContext
                }
            }
        }
    }

    override fun isTypingRequired(): Boolean = true

    override suspend fun getInitialData() {
        adsJob =
            scope.launch {
                // Replaced asynchronously; readers before completion see the previous list.
                dummyAds = DummyAdStore.getFilteredAds()
            }
    }

    override suspend fun getFallbackData(): Int {
        // Reports the current count without fetching, so it is 0 until the load finishes.
        return dummyAds.size
    }
}

package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.widget.LinearLayout
import com.quadarix.bobblesdk.core.utils.LogKeeper
import ads.AdsInitPayload
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant.VERTICAL
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType.BROWSER_UI
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType.BROWSER_UI_V2
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType.DETAILED_TILES_CARD
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType.PRODUCTS_CARD
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.domain.ObmeRenCategoryMapper
import obmeren.ObmeRenProvider
import obmeren.ObmeRenSuggestionProvider
import obmeren.EngagementBobbleAdsSource
import obmeren.SuggestionProvider
import obmeren.WebSearchSource
import obmeren.WebSearchSuggestionProvider
import calsaren.SuspendLazy
import calsaren.parseInput
import suggestions.ClipboardSuggestionItem

class QuickSearchView @JvmOverloads constructor(
    context: Context,
) : LinearLayout(context), SuggestionSourceManager.SourceListener
{

    private var isTypingStateListUpdatedForWebSearch = false
    private lateinit var searchVariantType: SmartSearchVariant
    private var whichUIToBeShown: SmartSuggestionUiType = SmartSuggestionUiType.NEW_UI
    internal var mDictName: String? = null
    private var typingSuggestionSources: List<SuggestionSourceEntry>
    private var nonTypingCachedAds: List<AdListItem>
    private val smartSuggestionConfig: SmartSuggestionConfig?
    internal lateinit var initPayload: AdsInitPayload
    private var forceMaxVerticalLimit: Int? = null
    internal lateinit var obmeRenCategoryDictionaryMapper: ObmeRenCategoryMapper

    class SearchInput(val inputText: String, val intentOutputs: List<Any?>)

    // index is used as the per-source result cap in the typing passes.
    class SuggestionSourceEntry(val type: String, val source: SuggestionProvider, val index: Int) {

        fun copy(
            type: String = this.type,
            source: SuggestionProvider = this.source,
            index: Int = this.index,
        ): SuggestionSourceEntry = SuggestionSourceEntry(type, source, index)

        override fun toString(): String = source.javaClass.simpleName + " - " + index
    }

    // Fills up to limit slots from the active sources in three passes (intent, capped typing,
    // uncapped typing), then tops up from the cached non-typing ads. The shown list is refreshed
    // on every path except a null config.
    private suspend fun loadTypingState(inputData: SearchInput) {
        val config = smartSuggestionConfig ?: return
        val inputText = inputData.inputText
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "smart_suggestion",
                    "typingState for $inputText called with intents: ${inputData.intentOutputs}",
                    null
                )
            )
        }
        val parsedInputText = parseInput(inputText)
        // Input that parses to nothing shows the cached non-typing ads instead.
        if (parsedInputText.isEmpty()) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "smart_suggestion",
                        "input text is empty, loading non-typing state ads",
                        null
                    )
                )
            }
            refreshSearchAds(nonTypingCachedAds)
            return
        }
        // Category scoring is deferred until a source reads it.
        val categoryRecommendations = SuspendLazy {
            initPayload.categoryDictionaryMapper.getCategorySuggestionsWithScore(parsedInputText)
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "smart_suggestion",
                    "Categories for \"$inputText\", categories: $categoryRecommendations",
                    null
                )
            )
        }

        // The dynamic ads mapper is queried only when a dynamic ads source is among the typing
        // sources.
        val obmeRenSuggestions = if (typingSuggestionSources
                .any { it.source is ObmeRenSuggestionProvider || it.source is ObmeRenProvider })
            obmeRenCategoryDictionaryMapper.getSuggestions(parsedInputText)
        else
            emptyList()
        var limit = if (searchVariantType == VERTICAL &&
            whichUIToBeShown !in listOf(BROWSER_UI, BROWSER_UI_V2, PRODUCTS_CARD)
        )
            3
        else if (whichUIToBeShown == DETAILED_TILES_CARD)
            iconPaddingPx
        else
            cardPaddingPx
        // The forced maximum can only lower the limit, and only for these two UI types.
        forceMaxVerticalLimit?.let {
            if (whichUIToBeShown == BROWSER_UI || whichUIToBeShown == DETAILED_TILES_CARD) {
                limit = limit.coerceAtMost(it)
            }
        }
        var remainingSlots = limit
        val uniqueResults = ArraySet<SmartSuggestionItem>()
        val typingStateInfo = SuggestionProvider.TypingStateInfo(
            parsedInputText,
            categoryRecommendations,
            mDictName,
            searchVariantType,
            config.preferredSuggestionsMatchLogic,
            inputData.intentOutputs,
            obmeRenSuggestions)

        // Long inputs put the web search source in front once; shorter inputs remove it again
        if (parsedInputText.length > config.relevantSuggestionsCharLimit && config.enableWebSearch) {
            // The flag makes the web search entry go in front only once while the input stays
            // long. Its index becomes remainingSlots, still equal to limit here, so its cap is the
            // whole limit.
            if (!isTypingStateListUpdatedForWebSearch) {
                isTypingStateListUpdatedForWebSearch = true
                typingSuggestionSources.firstOrNull {
                    it.source is WebSearchSuggestionProvider
                }
                    ?.copy(index = remainingSlots)
                    ?.let { webSearchSource ->
                        typingSuggestionSources = listOf(webSearchSource) + typingSuggestionSources
                    }
            }
        } else if (isTypingStateListUpdatedForWebSearch) {
            isTypingStateListUpdatedForWebSearch = false
            // Dropping the head undoes the earlier prepend. A single-entry list is left as it is.
            typingSuggestionSources = if (typingSuggestionSources.size > 1) {
                typingSuggestionSources.subList(1, typingSuggestionSources.size)
            } else {
                typingSuggestionSources
            }
        }
        val activeSources = getActiveTypingSuggestionSources()

        // First pass: intent based results
        for (entry in activeSources) {
            // In the intent pass only these two source types are capped by their index. Every
            // other source may take all remaining slots.
            val maxResults = if (entry.source is WebSearchSource || entry.source is EngagementBobbleAdsSource) {
                minOf(remainingSlots, entry.index)
            } else {
                remainingSlots
            }
            if (maxResults <= 0) continue
            // Sources add into the shared set, so only the growth in size counts against the
            // slots. An item already present takes no slot.
            val before = uniqueResults.size
            entry.source.getIntentData(maxResults, typingStateInfo, uniqueResults)
            val added = uniqueResults.size - before
            remainingSlots -= added
            if (remainingSlots <= 0) break
        }

        // Second pass: typing results capped per source
        if (remainingSlots > 0) {
            for (entry in activeSources) {
                // Here index is a per-source cap. With limit 3 and one intent result, 2 slots
                // remain, and a source with index 1 gets min(2, 1) = 1.
                val maxResults = minOf(remainingSlots, entry.index)
                if (maxResults <= 0) continue
                val before = uniqueResults.size
                entry.source.getTypingData(maxResults, typingStateInfo, uniqueResults)
                val added = uniqueResults.size - before
                remainingSlots -= added
                if (remainingSlots <= 0) break
            }
        }

        // Last pass: fill the remaining slots without per source caps
        if (remainingSlots > 0) {
            // Per-source caps are dropped so earlier sources can fill whatever later ones left
            // empty.
            for (entry in activeSources) {
                val before = uniqueResults.size
                entry.source.getTypingData(remainingSlots, typingStateInfo, uniqueResults)
                val added = uniqueResults.size - before
                remainingSlots -= added
                if (remainingSlots <= 0) break
            }
        }
        val displayedItems =
            uniqueResults.map { AdListItem(it, true, parsedInputText) }.toMutableList()
        val currentCount = displayedItems.size
        // This runs only when there are fewer than limit results. Top-up uses cached non-typing
        // ads not already shown.
        if (currentCount in 0..<limit) {
            for (nonTypingAd in nonTypingCachedAds) {
                // Clipboard and web search items are only allowed into an empty list. Once one is
                // added, later ones of either kind are skipped.
                if ((nonTypingAd.smartSuggestionItem is ClipboardSuggestionItem ||
                            nonTypingAd.smartSuggestionItem is WebSearchItem)
                    && displayedItems.size != 0) {
                    continue
                }
                if (displayedItems.none { it.smartSuggestionItem == nonTypingAd.smartSuggestionItem }) {
                    displayedItems += nonTypingAd
                }
                if (displayedItems.size >= limit) break
            }
        }
        refreshSearchAds(displayedItems)
    }

}

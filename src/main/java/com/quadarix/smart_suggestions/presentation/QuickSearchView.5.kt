package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import obmeren.SuggestionProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import res.DimenRes
import calsaren.AppListProvider
import calsaren.ScriptTagHandler
import calsaren.getDimensionOrZero
import calsaren.matchesSearchSuffix
import calsaren.ui.isBrowserUi
import suggestions.ContactsPlaceholderItem
import suggestions.InstalledAppItem
import suggestions.PopularAdItem
import databinding.QuickSearchBinding
import ads.toSpanned

class QuickSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), SuggestionSourceManager.SourceListener {


    private lateinit var binding: QuickSearchBinding
    private var whichUIToBeShown = SmartSuggestionUiType.NEW_UI

    private lateinit var typedStateCalsaRenAdapter: CalsaRenAdapter
    private lateinit var untypedStateCalsaRenAdapter: CalsaRenAdapter

    private val installedAppsRequestSessionId: String

    private var playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings? =
        PlayStoreTypingStateCtaSettings()

    private var installedApps: List<AppInfo>

    private var nonTypingCachedAds: List<AdListItem>? = null

    private var forceMaxVerticalLimit: Int? = null
    /**
     * The index field is used as the number of items this source is asked for in the first round
     * of loadNonTypingState.
     */
    data class SuggestionSourceEntry(
        val type: String,
        val source: SuggestionProvider,
        val index: Int
    ) {
        override fun toString(): String = "${source.javaClass.simpleName} - $index"
    }

    data class SearchInput(
        val inputText: String, val intentOutputs: List<labels.ImageLabel>
    )

    private fun isHighConfidence(item: AdListItem, text: String): Boolean {
        /**
         * Queries shorter than 3 characters are never high confidence.
         */
        if (text.length < 3) return false
        return when (val data = item.smartSuggestionItem) {
            is BobbleAdItem -> {
                val relevantTitleToBeShown =
                    (item.smartSuggestionItem as BobbleAdItem).relevantTitleToBeShown
                        ?: (item.smartSuggestionItem as BobbleAdItem).campaignAdModel.title
                // The title is converted with the script tag handler before matching, so it is
                // compared by its text rather than its markup.
                relevantTitleToBeShown?.toSpanned(ScriptTagHandler()).toString()
                    .matchesSearchSuffix(text)
            }

            is PopularAdItem -> {
                // Only the "en" name is checked. A missing entry gives false.
                data.dummyAd.name["en"]?.matchesSearchSuffix(text) == true
            }

            is InstalledAppItem -> {
                (item.smartSuggestionItem as InstalledAppItem).installedApp.appName.matchesSearchSuffix(
                    text
                )
            }

            else -> false
        }
    }

    private fun isInstalledApplication(packageName: String?): Boolean {
        // Null or empty package names never count as installed.
        if ((packageName == null) || packageName.isEmpty()) return false
        installedApps.forEach {
            if (packageName == it?.pName) {
                return true
            }
        }
        return false
    }

    private fun isInstalledAppsPermissionGiven(): Boolean {
        val userResponded = DirectAdsSDK.adsAppInterface.hasUserRespondedToTermsOfUser()
        return userResponded
    }

    private fun keyboardCloseableClick(callback: () -> Unit) {
        DirectAdsSDK.adsAppInterface.setKeyboardVisibility(false, callback)
    }


    private fun loadAdsPanel(
        list: List<AdListItem>, variant: SmartSearchVariant, isTyping: Boolean
    ) {
        // Only the detailed tiles card with a non-vertical variant uses the separate typing-state
        // list. All other cases reuse the untyped adapter.
        if ((variant == SmartSearchVariant.VERTICAL) || (whichUIToBeShown != SmartSuggestionUiType.DETAILED_TILES_CARD)) {
            showAds(
                list,
                variant,
                binding.rvCalsaRenContent,
                untypedStateCalsaRenAdapter,
                whichUIToBeShown,
                isTyping
            )
            return
        }
        binding.clearButton.visibility = View.VISIBLE
        binding.searchEdit.visibility = View.VISIBLE
        binding.adsContainer.visibility = View.VISIBLE
        if (isTyping) {
            val configuredLimit = getLimitPaddingValue()
            // When forceMaxVerticalLimit is null, the configured limit caps itself, so no extra
            // cap applies.
            val effectiveLimit = configuredLimit.coerceAtMost(
                forceMaxVerticalLimit ?: getLimitPaddingValue()
            )
            // Example: with a 48 px item height, 0.5dp converting to 1 px, and a limit of 4, the
            // height is 196 px.
            val desiredHeight =
                (getDimensionOrZero(DimenRes.suggestionItemHeight).toInt() + (0.5f).dp) * effectiveLimit
            // Animate only when switching from the other list. If the list is already showing,
            // resize it only when its height differs.
            if (binding.rvCalsaRenContentTypingState.visibility != View.VISIBLE) {
                resizeAnimation(
                    binding.rvCalsaRenContent,
                    binding.rvCalsaRenContentTypingState,
                    desiredHeight
                )
            } else if (binding.rvCalsaRenContentTypingState.height != desiredHeight) {
                binding.rvCalsaRenContentTypingState.updateLayoutParams {
                    height = desiredHeight
                }
            }
            showAds(
                modifyListToShowUpCTA(list),
                variant,
                binding.rvCalsaRenContentTypingState,
                typedStateCalsaRenAdapter.apply {
                    setCtaSettings(playStoreTypingStateCtaSettings)
                },
                SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI,
                true
            )
        } else {
            if (binding.rvCalsaRenContent.visibility != View.VISIBLE) {
                resizeAnimation(
                    binding.rvCalsaRenContentTypingState,
                    binding.rvCalsaRenContent
                )
            }
            binding.clearButton.visibility = View.GONE
            binding.searchEdit.visibility = View.GONE
            binding.adsContainer.visibility = View.GONE
            showAds(
                list,
                variant,
                binding.rvCalsaRenContent,
                untypedStateCalsaRenAdapter,
                SmartSuggestionUiType.NEW_UI,
                false
            )
        }
    }

    private suspend fun loadInstalledApps(): List<AppInfo> {
        // Any exception, or no user response to the terms, gives an empty list instead of failing
        // the load.
        val appInfos: List<AppInfo> = runCatching {
            if (!isInstalledAppsPermissionGiven()) {
                emptyList()
            } else {
                val context: Context = DirectAdsSDK.applicationContext
                val installedAppsRequestSessionId: String = this.installedAppsRequestSessionId
                AppListProvider.fetchApps(
                    context, true, installedAppsRequestSessionId
                )
            }
        }.getOrNull() ?: emptyList<AppInfo>()
        return appInfos
    }

    private suspend fun loadNonTypingState() {
        // Clamp to current UI limit
        var remainingLimit = getMaxApiHit()

        forceMaxVerticalLimit?.let {
            // The forced cap applies only to the browser UI. Other UIs keep the full API hit
            // limit.
            if (isBrowserUi(whichUIToBeShown)) {
                remainingLimit = remainingLimit.coerceAtMost(it)
            }
        }

        val accumulatedSet = ArraySet<SmartSuggestionItem>()
        val activeSources = getActiveNonTypingSuggestionSources()

        // First round
        for ((_, source, minLimit) in activeSources) {
            // First round caps each source at its own index value, so no source can use up the
            // whole budget before later sources get a turn.
            val intendedForThisSource = minOf(remainingLimit, minLimit)
            if (intendedForThisSource > 0) {
                val before = accumulatedSet.size
                // Delivery is measured by how much the shared set grows, not by what was
                // requested, so items the set already holds do not reduce the budget.
                source.getNonTypingStateData(intendedForThisSource, accumulatedSet)
                val after = accumulatedSet.size
                val delivered = after - before
                // Example: a budget of 5 with sources whose index is 2, 2, 2. If the first adds 2
                // and the second adds only 1, the third is asked for 2 and the budget reaches 0.
                remainingLimit -= delivered
                if (remainingLimit <= 0) break
            }
        }

        // If still space left, second round: give remainder to sources in order
        if (remainingLimit > 0) {
            // Second round offers the whole remainder to each source in order, so sources that hit
            // their first-round cap can fill slots that others left empty.
            for ((_, source, _) in activeSources) {
                val before = accumulatedSet.size
                source.getNonTypingStateData(remainingLimit, accumulatedSet)
                val after = accumulatedSet.size
                val delivered = after - before
                remainingLimit -= delivered
                if (remainingLimit <= 0) break
            }
        }

        val resultList = accumulatedSet.map { item ->
            AdListItem(
                smartSuggestionItem = item,
                isLastItem = false,
                horizontalNudgeData = null
            )
        }

        // Contacts placeholders go to the end. The relative order inside each group is kept.
        val finalList = resultList.filter { it.smartSuggestionItem !is ContactsPlaceholderItem } +
                resultList.filter { it.smartSuggestionItem is ContactsPlaceholderItem }

        // The list is cached before the UI update, which runs on the main thread.
        nonTypingCachedAds = finalList
        withContext(Dispatchers.Main) {
            loadHorizontalAdsPanel(finalList)
        }
    }
}

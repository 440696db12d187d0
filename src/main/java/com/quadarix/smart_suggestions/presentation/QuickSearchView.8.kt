package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.core.utils.getDp
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import databinding.QuickSearchBinding
import decoration.DrawableDividerDecoration
import obmeren.InstalledAppsProvider
import obmeren.SuggestionProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.withIndex
import resources.DrawableRes
import calsaren.SuggestionUtils
import uitype.isBrowserUi

class QuickSearchView : LinearLayout, SuggestionAdapter.SuggestionListener {

    companion object {
        // Constants for source names
        private const val CLIP_BOARD_TEXT = "clipBoardText"

        // Constants for view types
        private const val NEW_VIEW_TYPE = "card"
        private const val OLD_VIEW_TYPE = "tile"
        private const val DETAILS_CARD_VIEW_TYPE = "detailsCard"
        private const val PRODUCTS_CARD_VIEW_TYPE = "productsCard"
        private const val PLAY_STORE_VERTICAL_UI = "detailedTilesCard"

        private const val MAX_ICON_PADDING = 5
        private const val MAX_ICON_APP_NAME_PADDING = 4
        private const val MAX_ICON_RADIUS_OLD_UI = 6f
    }

    private lateinit var binding: QuickSearchBinding

    private var enableMiAds = false
    private var enableEmojiNumberBar = true
    private var iconSize = 0

    private var parentView: View? = null

    /**
     * Search variant type in use.
     */
    private lateinit var searchVariantType: SmartSearchVariant
    private var skeletolJob: Job? = null

    /**
     * Adapter for the smart suggestions shown while the user is typing.
     */
    private lateinit var typedStateCalsaRenAdapter: SmartSuggestionAdapter

    private var typingStateDebounceInterval: Int? = null

    /**
     * Adapter for the smart suggestions shown when no text has been typed.
     */
    private lateinit var untypedStateCalsaRenAdapter: SmartSuggestionAdapter

    lateinit var mCurrentPackage: String
    private var mAdapterList: List<AdListItem> = emptyList()
    private var iconRadius = 0f

    /**
     * Specifies which UI layout is currently visible to the user.
     * By default, the new UI layout is shown.
     */
    private var whichUIToBeShown: SmartSuggestionUiType = SmartSuggestionUiType.NEW_UI

    private var mLastTypedText: String? = null
    private var maxScreenHeightPercentage: Int = 0

    private val userInputFlow: Flow<String>
    private val scope: CoroutineScope
    private var allSuggestionSources: List<SuggestionProvider>
    private var mContext: Context
    private val smartSuggestionConfig: SmartSuggestionConfig?

    /**
     * Carries the user's input text and its intent outputs.
     */
    data class SearchInput(
        val inputText: String,
        val intentOutputs: List<Any>,
    )

    data class SuggestionSourceEntry(val type: String, val source: SuggestionProvider, val index: Int) {
        // For example, this gives "<provider class name> - 2" for the entry at index 2.
        override fun toString(): String = "${source.javaClass.simpleName} - $index"
    }

    /**
     * This padding is 4dp on the left and right and 2dp on the top and bottom.
     */
    private fun restorePadding(view: View) {
        view.setPadding(getDp(4), getDp(2), getDp(4), getDp(2))
    }

    /**
     * Configures the icon size and radius for the current app and hides the top bars
     * when the config's app type applies to the current package.
     *
     * @return the icon size configuration.
     */
    private fun setIconSize(): SmartSuggestionIconSize {
        // This is not a pure getter. For non-browser apps it also hides the top bars on every
        // call, and the emoji/number bar stays visible only when enableEmojiNumberBar is true.
        // Non-browser apps get 44 and radius 10, others get 28 and radius 6.
        return if (SuggestionUtils.isNotBrowserApp(smartSuggestionConfig?.appType, mCurrentPackage)) {
            iconSize = 44
            iconRadius = 10f
            DirectAdsSDK.adsAppInterface.hideTopBars(!enableEmojiNumberBar, true)
            SmartSuggestionIconSize(iconSize, iconRadius)
        } else {
            iconSize = 28
            iconRadius = MAX_ICON_RADIUS_OLD_UI
            SmartSuggestionIconSize(iconSize, iconRadius, 2, 10, 12)
        }
    }

    private fun setPaddingAsPerOldLayout(view: View) {
        view.setPadding(0, 0, 0, 0)
    }

    /**
     * Selects the UI type for the provided view type
     * and applies the corresponding layout configuration.
     */
    private fun setUIType(viewType: String) {
        // Without a config nothing changes, so whichUIToBeShown keeps its current value. An
        // unknown viewType also leaves it unchanged.
        smartSuggestionConfig ?: return
        when (viewType) {
            NEW_VIEW_TYPE -> {
                whichUIToBeShown = SmartSuggestionUiType.NEW_UI
            }

            OLD_VIEW_TYPE -> {
                whichUIToBeShown = SmartSuggestionUiType.OLD_UI
            }

            DETAILS_CARD_VIEW_TYPE -> {
                whichUIToBeShown =
                    if (smartSuggestionConfig.enableBrowserCtrEnhancements == true) {
                        SmartSuggestionUiType.BROWSER_UI_V2
                    } else {
                        SmartSuggestionUiType.BROWSER_UI
                    }
                // reverseListForDetailsCardUi decides whether the vertical list starts from the
                // bottom.
                val reverseLayout = smartSuggestionConfig.reverseListForDetailsCardUi
                binding.rvCalsaRenContent.layoutManager =
                    LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, reverseLayout)
                val layoutParams = binding.rvCalsaRenContent.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = getDp(2)
                binding.rvCalsaRenContent.layoutParams = layoutParams
                // A maxScreenHeightPercentage of -1 caps the card padding at MAX_ICON_PADDING. Any
                // other value caps it by the count computed from that percentage. The padding is
                // never raised, only lowered.
                PaddingConfig.cardPaddingPx = if (maxScreenHeightPercentage != -1) {
                    getHorizontalAdCountForBrowserUI(maxScreenHeightPercentage).coerceAtMost(
                        PaddingConfig.cardPaddingPx,
                    )
                } else {
                    PaddingConfig.cardPaddingPx.coerceAtMost(MAX_ICON_PADDING)
                }
            }

            PRODUCTS_CARD_VIEW_TYPE -> {
                whichUIToBeShown = SmartSuggestionUiType.PRODUCTS_CARD
                // Only the untyped adapter changes. The typed adapter keeps its earlier UI type.
                untypedStateCalsaRenAdapter.setUiType(SmartSuggestionUiType.PRODUCTS_CARD)
            }

            PLAY_STORE_VERTICAL_UI -> {
                whichUIToBeShown = SmartSuggestionUiType.DETAILED_TILES_CARD
                untypedStateCalsaRenAdapter.setUiType(SmartSuggestionUiType.NEW_UI)
                typedStateCalsaRenAdapter.setUiType(SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI)
                // The divider is added only when the drawable resolves. Each call adds another
                // decoration to this RecyclerView.
                binding.rvCalsaRenContentTypingState.apply {
                    layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                    val selectedItemDrawable = ContextCompat.getDrawable(mContext, DrawableRes.listDivider)
                    val dividerItemDecorator = selectedItemDrawable?.let { DrawableDividerDecoration(it) }
                    dividerItemDecorator?.let { addItemDecoration(it) }
                    val newLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    newLayoutParams.topMargin = getDp(2)
                    layoutParams = newLayoutParams
                }
                // The same capping rule as the details card applies here, but to the icon padding,
                // with MAX_ICON_APP_NAME_PADDING as the fallback cap.
                PaddingConfig.iconPaddingPx = if (maxScreenHeightPercentage != -1) {
                    getHorizontalAdCountForBrowserUI(maxScreenHeightPercentage).coerceAtMost(
                        PaddingConfig.iconPaddingPx,
                    )
                } else {
                    PaddingConfig.iconPaddingPx.coerceAtMost(MAX_ICON_APP_NAME_PADDING)
                }
            }
        }
    }

    private fun setupTypingObserver() {
        val typingState: suspend (String) -> Unit = { text ->
            untypedStateCalsaRenAdapter.updateSearchText(
                mText = text,
                isTypingState = true,
            )
            typedStateCalsaRenAdapter.updateSearchText(
                mText = text,
                isTypingState = true,
            )
        }
        // Every keystroke reaches both adapters right away with isTypingState = true. Only values
        // that get through the debounce are sent again without that flag and trigger
        // loadTypingState.
        userInputFlow
            .onEach { typingState(it) }
            .withIndex()
            .debounce {
                val debounceInterval = typingStateDebounceInterval
                if (debounceInterval == null) {
                    0L
                } else {
                    // No delay for repeated text, the first emission or blank input
                    if (mLastTypedText.equals(it.value)) {
                        0L
                    } else if (it.index == 0) {
                        0L
                    } else if (it.value.trim().isEmpty()) {
                        0L
                    } else {
                        debounceInterval.toLong()
                    }
                }
            }
            .onEach {
                untypedStateCalsaRenAdapter.updateSearchText(
                    mText = it.value,
                )
                typedStateCalsaRenAdapter.updateSearchText(
                    mText = it.value,
                )
                // Debounced typing carries no intent outputs, so it always starts from an empty
                // list.
                loadTypingState(
                    SearchInput(inputText = it.value, emptyList()),
                )
            }
            .launchIn(scope)
    }

    /**
     * Makes the parent view visible and configures the adapter and padding
     * for the provided UI type.
     */
    private fun setupViews(
        adapter: SmartSuggestionAdapter,
        uiType: SmartSuggestionUiType,
        recyclerView: RecyclerView,
    ) {
        // The parent is made visible before the top bar, strip and adapter are configured for
        // uiType.
        parentView?.visibility = View.VISIBLE

        checkForTopBar(uiType)
        checkForStripView(uiType)

        when (uiType) {
            SmartSuggestionUiType.NEW_UI -> {
                updateUiTypeOfSmartSuggestionToNew(
                    adapter,
                    uiType,
                )
            }

            SmartSuggestionUiType.OLD_UI -> {
                adapter.setIconSize(
                    setIconSize(),
                )
            }

            SmartSuggestionUiType.BROWSER_UI -> {
                restorePadding(recyclerView)
                adapter.setUiType(
                    SmartSuggestionUiType.BROWSER_UI,
                )
            }

            SmartSuggestionUiType.BROWSER_UI_V2 -> {
                restorePadding(recyclerView)
                adapter.setUiType(
                    SmartSuggestionUiType.BROWSER_UI_V2,
                )
            }

            SmartSuggestionUiType.PRODUCTS_CARD -> {
                restorePadding(recyclerView)
                adapter.setUiType(
                    SmartSuggestionUiType.PRODUCTS_CARD,
                )
            }

            // Both adapters are set up here whatever adapter was passed in. The typed adapter is
            // switched to BROWSER_UI, which replaces the PLAY_STORE_VERTICAL_UI type set in
            // setUIType.
            SmartSuggestionUiType.DETAILED_TILES_CARD -> {
                updateUiTypeOfSmartSuggestionToNew(
                    untypedStateCalsaRenAdapter,
                    SmartSuggestionUiType.NEW_UI,
                )
                restorePadding(binding.rvCalsaRenContentTypingState)
                typedStateCalsaRenAdapter.setUiType(
                    SmartSuggestionUiType.BROWSER_UI,
                )
            }

            SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                restorePadding(recyclerView)
                adapter.setUiType(
                    SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI,
                )
            }

            else -> {
            }
        }
    }

    private fun shouldAddSource(
        sourceType: String,
        isTypingState: Boolean,
    ): Boolean {
        // miAds needs enableMiAds. webSearch and recentWebSearch pass in a browser UI, or in the
        // VERTICAL variant while typing. clipBoardText passes only in a browser UI. Any other
        // source type is always added.
        return when {
            sourceType == "miAds" && !enableMiAds -> false
            sourceType == "webSearch" || sourceType == "recentWebSearch" || sourceType == "clipBoardText" -> {
                (sourceType == "webSearch" || sourceType == "recentWebSearch") &&
                    ((searchVariantType == SmartSearchVariant.VERTICAL && isTypingState) || isBrowserUi(whichUIToBeShown)) ||
                    (sourceType == CLIP_BOARD_TEXT && isBrowserUi(whichUIToBeShown))
            }

            else -> true
        }
    }

    /**
     * DETAILED_TILES_CARD never asks while typing. Otherwise it asks only when the terms are
     * unanswered or declined, an InstalledAppsProvider is among the sources, and the config
     * enables installed apps. A null config gives false.
     */
    private fun shouldShowInstalledAppsPermission(isTyping: Boolean): Boolean =
        if (whichUIToBeShown == SmartSuggestionUiType.DETAILED_TILES_CARD && isTyping) {
            false
        } else {
            DirectAdsSDK.run {
                !adsAppInterface.hasUserRespondedToTermsOfUser() ||
                    !adsAppInterface.hasUserAcceptedTermsOfUser()
            } &&
                allSuggestionSources.any { it is InstalledAppsProvider } &&
                smartSuggestionConfig?.enableInstalledApps == true
        }

    /**
     * Displays the ad list and updates the RecyclerView adapter with the new data.
     * Also applies the UI configuration and scrolls to the top of the RecyclerView.
     */
    private fun showAd(
        adList: List<AdListItem>,
        adapter: SmartSuggestionAdapter,
        uiType: SmartSuggestionUiType,
        recyclerView: RecyclerView,
    ) {
        // The list is copied so mAdapterList and the submitted list are one new instance, separate
        // from the caller's list object.
        mAdapterList = adList
        val currentList = ArrayList(mAdapterList)
        mAdapterList = currentList
        setupViews(adapter, uiType, recyclerView)
        // The callback runs once the list is committed. The skeleton job stops only then, and the
        // scroll to the top applies to the new items rather than the old ones.
        adapter.submitList(currentList) {
            skeletolJob?.cancel()
            skeletolJob = null
            recyclerView.scrollToPosition(0)
        }
        // setIconSize runs again here for every UI type, so the OLD_UI path calls it twice.
        adapter.setIconSize(setIconSize())
    }

}

package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.ChatbotSettings
import com.quadarix.smart_suggestions.data.ad_models.MiAdData
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import com.quadarix.smart_suggestions.data.smart_suggestion.MintMediationAdItem
import suggestions.PlaceholderItem
import suggestions.PlainSuggestionItem
import databinding.QuickSearchBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import calsaren.ui.isBrowserUi
import obmeren.SuggestionProvider
import calsaren.EventLoggerFactory
import utils.isNotBrowserApp
import utils.openUrlWithPreferredApp
import utils.removeZeroWidthSpaces

class QuickSearchView : LinearLayout, SuggestionSourceManager.SourceListener {

    private lateinit var binding: QuickSearchBinding

    private var mContext: Context? = null

    private var mTextOnField = ""
    private var mIsSearchedTextClick: Boolean = false

    private var parentView: View? = null

    private var placementId: String? = null

    private var mVerticalAdapter: SuggestionSourceManager? = null
    private var installedAppReplacementSuggestion: AdListItem? = null
    private lateinit var untypedStateCalsaRenAdapter: CalsaRenAdapter

    private var errorView: View? = null
    lateinit var mCurrentPackage: String

    private val smartSuggestionConfig: SmartSuggestionConfig?
    private var miAds: List<MiAdData>? = null
    var showTapLockedJob: Job? = null
    var skeletolJob: Job? = null

    private var forceMaxVerticalLimit: Int? = null

    private var whichUIToBeShown: SmartSuggestionUiType = SmartSuggestionUiType.NEW_UI

    val installedAppPermissionFlow: MutableSharedFlow<Any>

    private val userInputFlow: MutableSharedFlow<String>
    private var mLastTypedText: String
    private val scope: CoroutineScope

    lateinit var theme: Resources.Theme

    private fun updateUiTypeOfSmartSuggestionToNew(suggestionsAdapter: CalsaRenAdapter, uiType: SmartSuggestionUiType) {
        suggestionsAdapter.setUiType(uiType)
        restorePadding(binding.rvCalsaRenContent)
    }

    private fun showTapLocked() {
        // Cancelling first means repeated taps restart the 3-second timer instead of stacking
        // overlays.
        showTapLockedJob?.cancel()
        showTapLockedJob = scope.launch {
            BobbleCoreSDK.appController.performVibration(binding.tapLockedBlurView)
            val color = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
            // 153 of 255 alpha is about 60% opacity over the current background color.
            val colorWithOpacity = ColorUtils.setAlphaComponent(color, 153)
            binding.tapLockedBlurView.visibility = VISIBLE
            binding.tapLockedBlurView.setupWith(binding.blurRootView)
                .setOverlayColor(colorWithOpacity)
                .setBlurRadius(6f)
                .a(true)
            delay(3000)
            removeTapLocked()
        }
    }

    private fun showVerticalView() {
        // Only acts while the search list is hidden; INVISIBLE keeps its layout space for the
        // resize animation.
        if (binding.rvSmartSearch.visibility != VISIBLE) {
            errorView?.visibility = View.GONE

            binding.rvCalsaRenContent.visibility = VISIBLE

            binding.rvSmartSearch.visibility = INVISIBLE

            resizeAnimation(binding.rvCalsaRenContent, binding.rvSmartSearch)
        }
    }

    private fun showAds(
        mAdapterList: List<AdListItem>,
        suggestionSource: SmartSearchVariant,
        unTypedState: RecyclerView,
        suggestionsAdapter: CalsaRenAdapter,
        uiType: SmartSuggestionUiType,
        isTypingState: Boolean
    ) {
        try {
            errorView?.visibility = GONE
            unTypedState.visibility = VISIBLE
            // A vertical list with fewer than 3 items returns before anything is replaced, so the
            // list already on screen stays; browser and product-card UIs skip this rule.
            if (suggestionSource == SmartSearchVariant.VERTICAL && mAdapterList.size < 3 && !whichUIToBeShown.isBrowserUi() && whichUIToBeShown != SmartSuggestionUiType.PRODUCTS_CARD) return

            if (mAdapterList.isEmpty()) {
                showErrorScreen(unTypedState, uiType)
                return
            }

            if (LogKeeper.enabled) {
                mAdapterList.map { it.smartSuggestionItem }.joinToString("\n").let {
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion", it, null))
                }
            }

            parentView?.visibility = VISIBLE
            // Recomputed on every call, so it only holds ad data from the latest list.
            miAds = mAdapterList.filter {
                it.smartSuggestionItem is MintMediationAdItem
            }.map { (it.smartSuggestionItem as MintMediationAdItem).adData }

            if (suggestionSource == SmartSearchVariant.VERTICAL && !whichUIToBeShown.isBrowserUi() && whichUIToBeShown != SmartSuggestionUiType.PRODUCTS_CARD) {
                mVerticalAdapter?.updateList(mAdapterList)
                showVerticalView()
            } else {
                // Copy, so the placeholder insertion and removal below never touch the caller's
                // list.
                val list = mutableListOf<AdListItem>().apply { addAll(mAdapterList) }
                if (shouldShowInstalledAppsPermission(isTypingState)) {
                    // In browser UI the last suggestion is held aside for the installed-apps
                    // placeholder to replace.
                    if (whichUIToBeShown.isBrowserUi()) installedAppReplacementSuggestion = list.removeAt(list.lastIndex)
                    // Placeholder goes after the first suggestion in browser UI, otherwise at the
                    // top.
                    val position = whichUIToBeShown.takeIf { it.isBrowserUi() }?.let { 1 } ?: 0
                    if (position <= mAdapterList.size) list.add(position, AdListItem(PlaceholderItem(), false, null))
                }
                showAd(list, suggestionsAdapter, uiType, unTypedState)
            }
            checkForTopBar(uiType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showErrorScreen(
        state: RecyclerView,
        uiType: SmartSuggestionUiType,
    ) {
        inflateErrorView()
        state.visibility = INVISIBLE
        binding.rvSmartSearch.visibility = GONE
        errorView?.visibility = VISIBLE
        EventLoggerFactory.createEventLogger("kb_home").logSmartSuggestionErrorShown("kb_home", placementId)
        errorView?.run {
            val params = layoutParams as ConstraintLayout.LayoutParams
            // Error height is 116dp for NEW_UI, 109dp outside browser apps and 78dp otherwise.
            if (uiType == SmartSuggestionUiType.NEW_UI) params.height = 116.dp
            else if (smartSuggestionConfig?.appType.isNotBrowserApp(mCurrentPackage)) params.height = 109.dp
            else params.height = 78.dp
            layoutParams = params
        }
    }

    private fun showLoaderSkeleton(
        suggestionsAdapter: CalsaRenAdapter,
        uiType: SmartSuggestionUiType,
        untypedStateView: RecyclerView
    ) {
        setupViews(suggestionsAdapter, uiType, untypedStateView)
        val previewCount = PaddingConfig.maxSuggestionCount()
        // Browser UI shows at most forceMaxVerticalLimit skeleton rows; with a max of 5 and a
        // limit of 3, 3 rows are shown.
        val maxRows = if (uiType.isBrowserUi()) minOf(PaddingConfig.maxSuggestionCount(), forceMaxVerticalLimit ?: PaddingConfig.maxSuggestionCount()) else previewCount
        val list = (0 until maxRows).map { AdListItem(PlainSuggestionItem(), false, null) }.toList()
        untypedStateCalsaRenAdapter.submitList(list)
    }

    private fun updateSubOrderingListSources(
        orderItem: SmartSuggestionConfig.OrderItem,
        sourceMap: Map<String, SuggestionProvider>,
        isTypingState: Boolean
    ): List<SuggestionSourceEntry> {
        return buildList {
            // A sub-item is skipped when shouldAddSource rejects it or no provider exists for its
            // uniqueKey; maxCount is stored as the entry's index.
            orderItem.subOrderingList?.forEach { subItem ->
                if (shouldAddSource(subItem.type, isTypingState)) {
                    sourceMap[subItem.uniqueKey]?.let { source ->
                        add(SuggestionSourceEntry(subItem.type, source, subItem.maxCount))
                    }
                }
            }
        }
    }

    override fun handleBobbleAdClick(campaignAdModel: CampaignAdModel, clickId: String) {
        // Package-specific data overrides the campaign-wide deeplink, click URL and action type.
        val deeplink = campaignAdModel.packageBasedData[mCurrentPackage]?.deeplink
            ?: campaignAdModel.deeplink
        val deeplinkInterface = BobbleCoreSDK.appController.deeplinkPrefetchInterface

        // Only a valid deeplink is opened; otherwise the click falls back to the chatbot flow or a
        // URL.
        if (deeplink != null && deeplinkInterface?.isValidDeeplink(deeplink) == true) {
            scope.launch {
                openDeepLinkInMain(deeplinkInterface, this@QuickSearchView, deeplink, clickId)
            }
        } else {
            val chatbotSettings: ChatbotSettings? = campaignAdModel.chatbotSettings
            val clickURL = campaignAdModel.packageBasedData[mCurrentPackage]?.clickURL
                ?: campaignAdModel.clickURL

            val actionType = campaignAdModel.packageBasedData[mCurrentPackage]?.actionType
                ?: campaignAdModel.actionType

            if (chatbotSettings != null) {
                val packageName = getPackageNameToGetOpen(chatbotSettings)
                keyboardCloseableClick(
                    DirectSharingSetup(
                        packageName,
                        actionType,
                        clickURL,
                        this,
                        clickId,
                        chatbotSettings,
                        campaignAdModel,
                    )
                )
            } else {
                openUrlWithPreferredApp(
                    preferredPackage = campaignAdModel.appPackageName,
                    actionType = actionType,
                    clickURL = clickURL,
                    mCurrentPackage = mCurrentPackage,
                    mContext = mContext,
                    clickId = clickId
                )
                // The keyboard is hidden explicitly only for this one host package.
                if (mCurrentPackage == "in.amazon.mShop.android.shopping") DirectAdsSDK.adsAppInterface.hideKeyboard()
            }
        }
    }

    fun handleTextInput(typedText: String) {
        val word = removeZeroWidthSpaces(typedText)
        // A typed-text event that follows a search-text click is dropped once and the flag is
        // cleared, so the click's own text is not sent back into the suggestion flow.
        if (mIsSearchedTextClick) return (run {
            mIsSearchedTextClick = false
        })

        // Comparison is trimmed and case-insensitive, so "Shoes " after "shoes" emits nothing and
        // leaves mLastTypedText unchanged.
        if (word.trim().equals(mLastTypedText.trim(), ignoreCase = true)) return

        mLastTypedText = word
        mTextOnField = word
        // emit suspends, so it runs in the view's scope.
        scope.launch {
            userInputFlow.emit(mLastTypedText)
        }
    }

    fun isVisible(): Boolean = parentView?.visibility == View.VISIBLE

    data class SuggestionSourceEntry(val type: String, val source: SuggestionProvider, val index: Int) {
        /**
         * Logs the provider class name and its max count, for example "Foo - 3".
         */
        override fun toString(): String = "${source::class.java.simpleName} - $index"
    }

    class SearchInput(
        val inputText: String,
        val intentOutputs: List<Any>
    )

}

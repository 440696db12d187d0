package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.ChatbotSettings
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import databinding.QuickSearchBinding
import com.quadarix.bobblesdk.core.utils.getDp
import app.prefs.SmartSuggestionPrefs
import obmeren.CampaignAdSource
import obmeren.SuggestionProvider
import obmeren.WebSearchSource
import calsaren.SuggestionUtils
import uiutils.isBrowserUi

class QuickSearchView(context: Context) : LinearLayout(context),
    SuggestionSourceManager.SourceListener {

    private lateinit var binding: QuickSearchBinding
    private var mContext: Context = context
    private var parentView: View? = null
    private var errorView: View? = null

    private var whichUIToBeShown: SmartSuggestionUiType = SmartSuggestionUiType.NEW_UI

    data class SearchInput(val inputText: String, val intentOutputs: List<*>)

    private var typingSuggestionSources: List<SuggestionSourceEntry> = ArrayList()
    private var nonTypingSuggestionSources: List<SuggestionSourceEntry> = ArrayList()
    private var allSuggestionSources: List<SuggestionProvider> = ArrayList()
    private var blacklistedTypes = setOf<String>()

    private lateinit var mCurrentPackage: String

    data class SuggestionSourceEntry(
        val type: String,
        val source: SuggestionProvider,
        val index: Int
    ) {
        override fun toString(): String {
            return "${source.javaClass.simpleName} - $index"
        }
    }

    private fun scrollToTop() {
        binding.suggestedRecycler.scrollToPosition(0)
    }



    private suspend fun fillSourceListMap(
        orderItem: SmartSuggestionConfig.OrderItem,
        source: SuggestionProvider.Config? = null,
        sourceMap: MutableMap<String, SuggestionProvider>,
        searchVariant: SmartSearchVariant,
        config: SmartSuggestionConfig,
        isTypingState: Boolean
    ) {
        if (!config.isEnabled(orderItem.type)) return
        if (searchVariant == SmartSearchVariant.VERTICAL &&
            (!isBrowserUi(whichUIToBeShown) ||
                    whichUIToBeShown != SmartSuggestionUiType.PRODUCTS_CARD) &&
            (orderItem.type == "contacts" ||
                    orderItem.type == "installedApps" ||
                    orderItem.type == "miAds")
                ) {
            return
        }
        // In the horizontal variant, web search types are kept only for browser UIs.
        if (searchVariant == SmartSearchVariant.HORIZONTAL &&
            (orderItem.type == "webSearch" || orderItem.type == "recentWebSearch")
                && isBrowserUi(whichUIToBeShown).not()
                     ) {
            return
        }

        if (isBrowserUi(whichUIToBeShown).not() && orderItem.type == "preferredSuggestions") {
            return
        }
        // A source is created at most once per uniqueKey, and getInitialData runs before it goes
        // into the map. If createSourceForType returns null, nothing is stored, but the
        // sub-ordering below is still walked.
        if (sourceMap[orderItem.uniqueKey] == null) {
            createSourceForType(orderItem.type, source)?.apply {
                getInitialData()
                sourceMap[orderItem.uniqueKey] = this
            }
        }
        orderItem.subOrderingList?.forEach {
            // Children with the same type as their parent are skipped so the recursion cannot
            // revisit its own entry. Each child inherits the parent's source config.
            if (it.type != orderItem.type && shouldAddSource(it.type, isTypingState)) {
                fillSourceListMap(
                    it,
                    source = source,
                    sourceMap = sourceMap,
                    searchVariant = searchVariant,
                    config = config,
                    isTypingState = isTypingState
                )
            }
        }
    }


    private fun getActiveNonTypingSuggestionSources(): List<SuggestionSourceEntry> {
        val activeSources = ArrayList<SuggestionSourceEntry>()
        for (source in nonTypingSuggestionSources) {
            // The blacklist is passed to every WebSearchSource, even one whose own type is
            // blacklisted and dropped below.
            if (source.source is WebSearchSource) {
                (source.source as WebSearchSource).setBlacklistTypes(blacklistedTypes)
            }
            if (!blacklistedTypes.contains(source.type)) {
                activeSources.add(source)
            }
        }
        return activeSources

    }

    private fun getActiveTypingSuggestionSources(): List<SuggestionSourceEntry> {
        val activeSources = ArrayList<SuggestionSourceEntry>()
        for (source in typingSuggestionSources) {
            // The blacklist is passed to every WebSearchSource, even one whose own type is
            // blacklisted and dropped below.
            if (source.source is WebSearchSource) {
                (source.source as WebSearchSource).setBlacklistTypes(blacklistedTypes)
            }
            if (!blacklistedTypes.contains(source.type)) {
                activeSources.add(source)
            }
        }
        return activeSources

    }

    private fun getAdsVariantType(searchSuggestionDisplayMode: String?): SmartSearchVariant {
        // Anything other than exactly "vertical", null included, maps to HORIZONTAL.
        return if (searchSuggestionDisplayMode == "vertical") {
            SmartSearchVariant.VERTICAL
        } else {
            SmartSearchVariant.HORIZONTAL
        }
    }

    private fun getBobbleAdSource(): CampaignAdSource? {
        for (suggestionSourceData in allSuggestionSources) {
            // The first CampaignAdSource in list order is returned.
            if (suggestionSourceData is CampaignAdSource) {
                return suggestionSourceData
            }
        }
        return null
    }

    private fun getCurrentUiType(): String {
         // This when covers every value, so a new UI type needs its own branch here.
         when (whichUIToBeShown) {
            SmartSuggestionUiType.NEW_UI -> return "card"
            SmartSuggestionUiType.OLD_UI -> return "tile"
            SmartSuggestionUiType.BROWSER_UI -> return "detailsCard"
            SmartSuggestionUiType.BROWSER_UI_V2 -> return "detailsCardV2"
            SmartSuggestionUiType.PRODUCTS_CARD -> return "productsCard"
            SmartSuggestionUiType.DETAILED_TILES_CARD -> return  "detailedTilesCard"
            SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> return "playStoreVerticalCard"
        }
    }

    private fun getDefaultOrdering(placementType: AppType): SmartSuggestionConfig.Ordering? {
        return when (placementType) {
            AppType.APP_STORE -> SmartSuggestionPrefs.defaultOrdering
            AppType.PLAY_STORE -> SmartSuggestionPrefs.fallbackOrdering
            AppType.BROWSER -> SmartSuggestionPrefs.webSearchOrdering
            AppType.LAUNCHER -> SmartSuggestionPrefs.primaryOrdering
            AppType.CONTACT -> SmartSuggestionPrefs.contactsOrdering

        }
    }

    private fun getExpectedHeight(view: View): Int {
        // Width is forced to the back button's current width and height is unbounded, so the
        // result is the natural height at that width. Before layout, that width is zero.
        view.measure(
            MeasureSpec.makeMeasureSpec(binding.backButton.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    private fun getHorizontalAdCountForBrowserUI(browserUIOverlayPercentage: Int): Int {
        val intnFullKeyboardDim = getDp(54)
        // Example: 50% of a 2000 screen is 1000; minus a 600 keyboard gives 400; divided by a dp
        // value of 150, that makes 2. A keyboard taller than the overlay gives zero or less.
        val intnOverlayHeight =
            (browserUIOverlayPercentage.toFloat() / 100.0f * SuggestionUtils.getScreenHeight(
                mContext
            ) - DirectAdsSDK.adsAppInterface
                .keyboardHeight).toInt()
        return intnOverlayHeight / intnFullKeyboardDim
    }

    private fun getPackageNameToGetOpen(chatbotSettings: ChatbotSettings): String? {
        // The current package wins when it is listed. Otherwise the first installed package is
        // used, and null comes back when the list is null or none is installed.
        return if (chatbotSettings.packages?.contains(mCurrentPackage)== true) {
            mCurrentPackage
        } else { // return installed first and if no package found return null
            chatbotSettings.packages?.firstOrNull {  isInstalledApplication(it) }
        }
    }

    private fun hideView() {
        parentView?.visibility = View.GONE
        // Hiding also logs the collapse and brings the top bars back.
        DirectAdsSDK.adsAppInterface.logClickedArrowToCollapse()
        DirectAdsSDK.adsAppInterface.showTopBars()
    }

    private fun inflateErrorView() {
        if(errorView == null){
            // Inflated only once; later calls reuse the cached view.
            errorView = binding.action.inflate()
        }
    }

}

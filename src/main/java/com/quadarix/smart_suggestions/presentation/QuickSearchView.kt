package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
import com.quadarix.smart_suggestions.data.ad_models.MiAdData
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import com.quadarix.smart_suggestions.data.networking.DirectAdsApiCaller
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger
import com.quadarix.smart_suggestions.domain.ObmeRenCategoryMapper
import databinding.QuickSearchBinding
import ads.AdsInitPayload
import obmeren.EngagementBobbleAdsSource
import obmeren.SuggestionProvider
import obmeren.WebSearchSource
import obmeren.WebSearchSuggestionProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import res.R
import calsaren.EventLoggerFactory
import calsaren.isNotBrowserApp
import calsaren.normalizeFieldText
import java.util.UUID
import java.util.regex.Pattern

internal class QuickSearchView(
    context: Context,
    currentPackageName: String,
    textOnField: String,
    initPayload: AdsInitPayload,
    isPortrait: Boolean
) : LinearLayout(context), SuggestionAdapter.SuggestionListener {

    private var binding: QuickSearchBinding? = null
    private var installedAppReplacementSuggestion: AdListItem? = null
    private lateinit var searchVariantType: SmartSearchVariant

    private var mVerticalAdapter: SuggestionAdapter? = null

    private var mAdapterList: List<AdListItem> = emptyList()

    lateinit var theme: Resources.Theme

    private var isPortrait = true

    private var errorView: View? = null

    private var mTextOnField = ""

    private var placementName: String = ""

    private var placementId: String? = null

    private var lastCLickedTime: Long = 0
    private var placementType: AppType? = null
    private var typedStateCalsaRenAdapter: SmartSuggestionAdapter? = null

    private var untypedStateCalsaRenAdapter: SmartSuggestionAdapter? = null
    private var iconRadius = 0f
    private var iconSize = 0
    private var parentView: View? = null
    private var mIsSearchedTextClick = false
    private var isReversedLayoutForDetailsCardUI: Boolean? = null
    private var isTypingStateListUpdatedForWebSearch = false

    private var whichUIToBeShown = SmartSuggestionUiType.NEW_UI

    private var skeletolJob: Job? = null
    private var showTapLockedJob: Job? = null
    private var typingStateDebounceInterval: Int? = null
    private var enableEmojiNumberBar: Boolean = true

    private var pattern: Pattern? = null

    private var playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings = PlayStoreTypingStateCtaSettings()
    private var obmeRenCategoryDictionaryMapper: ObmeRenCategoryMapper
    private var adsApiCaller = DirectAdsApiCaller()
    /**
     * With no replay or buffer, a value emitted while nobody collects is dropped.
     */
    private val installedAppPermissionFlow = MutableSharedFlow<Boolean>()
    private var miAds: List<MiAdData> = emptyList()
    private var enableMiAds = false
    private var mLastTypedText: String = ""
    private var webSearchCharacterLimit = 20
    private var webSearchTimeOut: Long = 750

    private var maxScreenHeightPercentage: Int = -1
    private var forceMaxVerticalLimit: Int? = null
    private var isCustomisationEnabled: Boolean = false

    /**
     * One id per view instance, so all installed-app requests from this view share it.
     */
    private val installedAppsRequestSessionId = UUID.randomUUID().toString()
    /**
     * replay = 1 hands the latest input to a collector that subscribes late.
     */
    private val userInputFlow = MutableSharedFlow<String>(replay = 1)
    private var languageCode = "en"

    private suspend fun buildSourceList() {
        val config = smartSuggestionConfig ?: return

        val sourceConfig = SuggestionProvider.Config(
            packageName = mCurrentPackage,
            placementName = placementName,
            languageCode = languageCode,
            loaderTimeout = config.loaderTimeout,
            placementType = placementType,
            appType = config.appType,
            mediationAlgoSettings = config.mediationAlgoSettings,
            placementId = placementId
        )

        val sourceCache = LinkedHashMap<String, SuggestionProvider>()
        val typingList = mutableListOf<SuggestionSourceEntry>()

        // A config ordering wins over the placement default. If neither exists, the method returns
        // early and every source list keeps its previous value.
        val ordering = config.ordering ?: placementType?.let { getDefaultOrdering(it) } ?: return

        // Pass 1: create the source objects
        ordering.typingState.forEach { orderItem ->
            if (shouldAddSource(orderItem.type, true)) {
                // All sources for the typing state are created before any are collected. This lets
                // pass 2 look up a sub-ordering source by key wherever it sits in the ordering.
                fillSourceListMap(orderItem, sourceConfig, sourceCache, searchVariantType, config, true)
            }
        }

        // Pass 2: collect sources and hand sub-ordering lists to preferred suggestions
        ordering.typingState.forEach { orderItem ->
            sourceCache[orderItem.uniqueKey]?.let { source ->
                typingList.add(SuggestionSourceEntry(orderItem.type, source, orderItem.maxCount))
            }
            // A preferredSuggestions item gets its sealed sub-list only when its cached source is
            // a WebSearchSource; for any other type, nothing is wired. The typing state fills the
            // primary list, and the non-typing state fills the secondary one.
            if (orderItem.type == "preferredSuggestions" &&
                orderItem.subOrderingList != null) {
                val sealedList = updateSubOrderingListSources(orderItem, sourceCache, true)
                (sourceCache[orderItem.uniqueKey] as? WebSearchSource)?.apply {
                    setPrimarySourceList(sealedList)
                    (sourceCache["webSearch"] as? WebSearchSuggestionProvider)?.let { setWebSearchApi(it) }
                }
            }
        }
        typingSuggestionSources = typingList.toList()

        // Wire up non-typing state
        val nonTypingList = mutableListOf<SuggestionSourceEntry>()
        ordering.nonTypingState.forEach { orderItem ->
            if (shouldAddSource(orderItem.type, false)) {
                fillSourceListMap(orderItem, sourceConfig, sourceCache, searchVariantType, config, false)
            }
        }
        // sourceCache is shared with the typing state, so shouldAddSource is checked again here.
        // Otherwise a source cached for the typing state would also land in the non-typing list.
        ordering.nonTypingState.forEach { orderItem ->
            if (shouldAddSource(orderItem.type, false)) {
                sourceCache[orderItem.uniqueKey]?.let { source ->
                    nonTypingList.add(SuggestionSourceEntry(orderItem.type, source, orderItem.maxCount))
                }
            }
            if (orderItem.type == "preferredSuggestions" &&
                orderItem.subOrderingList != null) {
                val sealedList = updateSubOrderingListSources(orderItem, sourceCache, false)
                (sourceCache[orderItem.uniqueKey] as? WebSearchSource)?.apply {
                    setSecondarySourceList(sealedList)
                    (sourceCache["webSearch"] as? WebSearchSuggestionProvider)?.let { setWebSearchApi(it) }
                }
            }
        }
        nonTypingSuggestionSources = nonTypingList.toList()

        // Store all sources + wire delegates
        allSuggestionSources = sourceCache.values.toList()
        // A shared bobble ad source is attached only to engagement sources that have no delegate
        // yet, so an existing delegate is kept.
        allSuggestionSources.forEach { source ->
            if (source is EngagementBobbleAdsSource && source.hasNoDelegate()) {
                source.setDelegate(getBobbleAdSource())
            }
        }

        // Prefetch all sources in parallel
        sourceCache.values.map { source ->
            scope.launch(start = CoroutineStart.UNDISPATCHED) { source.prefetchAds() }
        }.joinAll()
    }

    /**
     * Uncaught failures from coroutines launched here are swallowed by the empty handler. Because
     * MainScope uses a SupervisorJob, one failed child does not cancel the scope or its siblings.
     */
    private val scope = MainScope() + CoroutineExceptionHandler { _, _ -> }

    private var mDictName: String = ""

    /** Current typing-state sources. */
    private var typingSuggestionSources: List<SuggestionSourceEntry> = emptyList()

    /** Current non-typing-state sources. */
    private var nonTypingSuggestionSources: List<SuggestionSourceEntry> = emptyList()

    /** All sources across both states. */
    private var allSuggestionSources: List<SuggestionProvider> = emptyList()
    private var installedApps: List<AppInfo> = emptyList()

    private var blacklistedTypes: Set<String> = emptySet()

    private fun canAddPermissionItem(): Boolean {
       // The permission item applies only to CONTACT placements on the new or old UI.
       return  (whichUIToBeShown == SmartSuggestionUiType.NEW_UI || whichUIToBeShown == SmartSuggestionUiType.OLD_UI) && placementType == AppType.CONTACT
    }

    private fun checkForStripView(type: SmartSuggestionUiType) {
        // The strip view is hidden for every UI type except OLD_UI.
        if (type != SmartSuggestionUiType.OLD_UI) {
            setVisibility(R.id.sdsStripView, View.GONE)
        }
    }

    private fun checkForTopBar(type: SmartSuggestionUiType) {
        // A hidden view leaves the top bars untouched.
        if (visibility == View.GONE) return
        // Top bars are shown only for OLD_UI when isNotBrowserApp is false. In every other case
        // they are hidden, and the first flag is true when the emoji-number bar is disabled.
        if (type == SmartSuggestionUiType.OLD_UI && !smartSuggestionConfig?.appType.isNotBrowserApp(mCurrentPackage)) {
            DirectAdsSDK.adsAppInterface.showTopBars()
        } else {
            DirectAdsSDK.adsAppInterface.hideTopBars(!(enableEmojiNumberBar), true)
        }
    }

    /**
     * LAZY means the lookup starts only on the first await or start, and its result is reused
     * after that.
     */
    private val whatsAppPreferredPackageNameDeferred: Deferred<String?> =
        scope.async(start = CoroutineStart.LAZY) { getWhatsAppPreferredPackageName() }

    private val whatsAppIconDrawableDeferred: Deferred<Drawable?> =
        scope.async(start = CoroutineStart.LAZY) { getWhatsAppIconDrawable() }

    private val eventLogger: SmartSuggestionEventLogger = EventLoggerFactory.createEventLogger("kb_smart_suggestions")

    private var nonTypingCachedAds: List<AdListItem> = emptyList()

    private var canShow = true

    private var mContext: Context? = null
    private val smartSuggestionConfig: SmartSuggestionConfig?

    private var initPayload: AdsInitPayload

    private lateinit var mCurrentPackage: String

    init {
        mContext = context
        mCurrentPackage = currentPackageName
        // Field text is normalized once here, so later comparisons use the normalized form.
        mTextOnField = textOnField.normalizeFieldText()
        this.initPayload = initPayload
        smartSuggestionConfig = initPayload.smartSuggestionConfig
        placementName = initPayload.placementName
        blacklistedTypes = initPayload.blacklistedTypes.toSet()
        // With customisation enabled, the vertical list is forced to at most 3 items.
        forceMaxVerticalLimit = if (initPayload.isCustomisationEnabled) 3 else null
        isCustomisationEnabled = initPayload.isCustomisationEnabled
        obmeRenCategoryDictionaryMapper = ObmeRenCategoryMapper(initPayload.categoryDictionary)
        this.isPortrait = isPortrait
        init()
    }


    /**
     * index holds the order item's maxCount, not a position, and toString prints it next to the
     * source class name.
     */
    data class SuggestionSourceEntry(val type: String, val source: SuggestionProvider, val index: Int) {
        override fun toString(): String {
            return "${source.javaClass.simpleName} - $index"
        }
    }

    class SearchInput(
        val inputText: String,
        val intentOutputs: List<SuggestionSourceEntry>,
    )
}

/*
 * Keyboard-hosted panel that collects suggestions from a configurable set of providers and shows
 * them as horizontal, vertical, browser-style or detailed-tile lists. Construction inflates the
 * layout and sets up two SmartSuggestionAdapters, one for an empty field and one for typed text,
 * then launches processData. processData resolves placement type and variant, builds provider
 * lists from the config ordering, draws and caches the non-typing list, and subscribes to
 * userInputFlow. handleTextInput pushes text into that flow, and a debounced collector runs
 * loadTypingState, which fills a fixed number of slots from providers in three passes and pads the
 * result from the non-typing cache. Taps on the horizontal lists go through onItemClickListener to
 * executeClick, which acts by item type, and view and click events reach the logger and every
 * provider claiming the item's class. Detaching resets every provider and cancels the shared
 * scope.
 */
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
import com.quadarix.smart_suggestions.domain.ObmeRenSuggester
import com.quadarix.smart_suggestions.databinding.QuickSearchBinding
import ads.AdsInitPayload
import obmeren.ChainedSuggestionSource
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
import com.quadarix.smart_suggestions.R
import calsaren.EventLoggerFactory
import calsaren.isNotBrowserApp
import java.util.UUID
import java.util.regex.Pattern
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionOrientation
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.data.utils.PlayStoreCtaVisibilityOptions
import obmeren.ClipboardSuggestionSource
import obmeren.ContactSuggestionProvider
import obmeren.DummyAdSource
import obmeren.ObmeRenSuggestionProvider
import obmeren.InstalledAppsProvider
import obmeren.MintCampaignAdSource
import obmeren.RecentWebSearchSuggestions
import obmeren.SmartAdProvider
import kotlinx.coroutines.CoroutineScope
import suggestions.ContactSuggestionItem
import suggestions.InstalledAppItem
import calsaren.getScreenHeight
import calsaren.isNotBrowserApp
import calsaren.openContact
import calsaren.openPlayStore
import calsaren.openUrlWithPreferredApp
import calsaren.openContactByName
import calsaren.resolveAppType
import com.quadarix.smart_suggestions.data.ad_models.ChatbotSettings
import app.prefs.SmartSuggestionPrefs
import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadarix.smart_suggestions.data.enums.ClientType
import kotlinx.coroutines.delay
import placementconfig.PlacementIdProvider
import theme.colors.ThemeColorUtils
import android.util.AttributeSet
import androidx.core.view.updateLayoutParams
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import calsaren.AppListProvider
import calsaren.ScriptTagHandler
import calsaren.getDimensionOrZero
import calsaren.matchesSearchSuffix
import calsaren.ui.SmartSuggestionUiTypeKt.isBrowserUi
import suggestions.ContactsPlaceholderItem
import suggestions.PopularAdItem
import ads.CampaignAdsKt
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant.VERTICAL
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType.BROWSER_UI
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType.BROWSER_UI_V2
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType.DETAILED_TILES_CARD
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType.PRODUCTS_CARD
import calsaren.SuspendLazy
import calsaren.trimPunctuation
import suggestions.ClipboardSuggestionItem
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.utils.PlayStoreVerticalCtaConfigurations
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import decoration.DrawableDividerDecoration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.withIndex
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.graphics.ColorUtils
import suggestions.MiAdSuggestionItem
import suggestions.PlaceholderItem
import suggestions.PlainSuggestionItem
import calsaren.removeZeroWidthSpaces
import kotlinx.coroutines.cancel
import calsaren.ui.SmartSuggestionUiTypeKt.fromUiName

/**
 * Built from the host package, the field's initial text, the init payload and the orientation. The
 * init block copies them into fields and then calls init() to inflate and start loading; it runs
 * after every property initializer declared before it. The vertical list reports views and clicks
 * back through the SuggestionListener overrides near the end.
 */
@SuppressLint("ClickableViewAccessibility")
class QuickSearchView(
    context: Context,
    currentPackageName: String,
    textOnField: String,
    initPayload: AdsInitPayload,
    isPortrait: Boolean
) : LinearLayout(context), SuggestionAdapter.SuggestionListener {

    /**
     * Assigned first thing in init(), and every view lookup goes through it, so no method that
     * touches views may run before init() has inflated the layout.
     */
    private lateinit var binding: QuickSearchBinding
    /**
     * showAds fills this in browser UIs when it inserts the installed-apps permission placeholder:
     * the last item is removed and kept here. Tapping the placeholder in executeClick puts it back
     * one position before the end. Null means nothing was set aside.
     */
    private var installedAppReplacementSuggestion: AdListItem? = null
    /**
     * Search variant type in use.
     */
    private lateinit var searchVariantType: SmartSearchVariant

    /**
     * Adapter for rvVerticalSuggestions. showAds feeds it only for the VERTICAL variant when the
     * UI is neither a browser UI nor PRODUCTS_CARD.
     */
    private var mVerticalAdapter: SuggestionAdapter? = null

    /**
     * The list most recently handed to an adapter. executeClick indexes into it by adapter
     * position, so it must be replaced whenever a new list is submitted or taps open the wrong
     * item.
     */
    private var mAdapterList: List<AdListItem> = emptyList()

    lateinit var theme: Resources.Theme

    /**
     * Overwritten in the init block from the constructor argument. It is passed to the contacts
     * provider as quickSearchEnabled and to the placement manager check in onAttachedToWindow.
     */
    private var isPortrait = true

    private var errorView: View? = null

    /**
     * Current field text with zero-width spaces removed. handleTextInput updates it;
     * refreshForConfigurationChanges and the high-confidence CTA checks read it.
     */
    private var mTextOnField = ""

    private var placementName: String = ""

    /**
     * Null until the coroutine started in init() resolves it from placementName, so events logged
     * before then carry null.
     */
    private var placementId: String? = null

    /**
     * Time of the last accepted tap in milliseconds; onItemClickListener compares against it to
     * drop taps that come within 300 ms.
     */
    private var lastCLickedTime: Long = 0
    /**
     * Resolved in processData from the config's app type and the current package. buildSourceList
     * needs it to pick a default ordering, and every provider config carries it.
     */
    private var placementType: AppType? = null
    /**
     * Adapter for the smart suggestions shown while the user is typing.
     */
    private lateinit var typedStateCalsaRenAdapter: SmartSuggestionAdapter

    /**
     * Adapter for the smart suggestions shown when no text has been typed.
     */
    private lateinit var untypedStateCalsaRenAdapter: SmartSuggestionAdapter
    /**
     * Set by setIconSize, which chooses between 44 with radius 10 and 28 with
     * MAX_ICON_RADIUS_OLD_UI.
     */
    private var iconRadius = 0f
    private var iconSize = 0
    private var parentView: View? = null
    /**
     * When true, the next handleTextInput call is swallowed and the flag cleared, so exactly one
     * text change is skipped.
     */
    private var mIsSearchedTextClick = false
    /**
     * Taken from the config only for browser UIs and null otherwise; forwarded with every view and
     * click event.
     */
    private var isReversedLayoutForDetailsCardUI: Boolean? = null
    /**
     * Records that a copy of the web search entry sits at the front of typingSuggestionSources.
     * loadTypingState uses it to add that entry once when input grows long and to drop the first
     * entry once when input gets short again.
     */
    private var isTypingStateListUpdatedForWebSearch = false

    /**
     * Specifies which UI layout is currently visible to the user.
     * By default, the new UI layout is shown.
     */
    private var whichUIToBeShown: SmartSuggestionUiType = SmartSuggestionUiType.NEW_UI

    /**
     * Job that draws the loading skeleton. showAd cancels it once a real list is committed, so a
     * delayed skeleton cannot replace real items.
     */
    private var skeletolJob: Job? = null
    /**
     * Job that hides the tap-locked overlay after its delay; cancelled when the overlay is shown
     * again or removed.
     */
    private var showTapLockedJob: Job? = null
    /**
     * Debounce delay in milliseconds for typing-state loads, copied from config. Null turns
     * debouncing off entirely in setupTypingObserver.
     */
    private var typingStateDebounceInterval: Int? = null
    private var enableEmojiNumberBar: Boolean = true

    /**
     * Compiled in init(); the character class matches a hyphen, a backslash, a vertical bar or a
     * colon.
     */
    private var pattern: Pattern? = null

    /**
     * Read from prefs in processData. modifyListToShowUpCTA uses its
     * playStoreVerticalCtaConfigurations to decide which typed items get a CTA marker.
     */
    private var playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings = PlayStoreTypingStateCtaSettings()
    /**
     * Built in the init block from the payload's mapper. loadTypingState queries it only when an
     * ObmeRenSuggestionProvider is among the typing sources.
     */
    internal lateinit var obmeRenCategoryDictionaryMapper: ObmeRenSuggester
    private var adsApiCaller = DirectAdsApiCaller()
    /**
     * Has no replay, so only providers already collecting see an emission. executeClick emits true
     * after the placeholder tap, once loadInstalledApps has returned.
     */
    private val installedAppPermissionFlow = MutableSharedFlow<Boolean>()
    /**
     * MiAdData taken from the last list shown by showAds; onDetachedFromWindow unregisters each
     * one's view and listeners.
     */
    private var miAds: List<MiAdData> = emptyList()
    private var enableMiAds = false
    /**
     * Last text accepted by handleTextInput. refreshSearchAds shows the typing panel when this has
     * at least one character and the cached non-typing panel otherwise.
     */
    private var mLastTypedText: String = ""
    /**
     * Defaults for the web search provider. initializeViewProperties overwrites both from config,
     * which happens before buildSourceList creates the provider.
     */
    private var webSearchCharacterLimit = 20
    private var webSearchTimeOut: Long = 750

    /**
     * -1 means the config gives no screen-height share. Any other value makes setUIType derive the
     * browser or detailed-tiles row count from the screen height.
     */
    private var maxScreenHeightPercentage: Int = -1
    /**
     * 3 while customisation is enabled and null otherwise. When non-null it caps the row count in
     * the browser and detailed-tiles layouts.
     */
    private var forceMaxVerticalLimit: Int? = null
    private var isCustomisationEnabled: Boolean = false

    /**
     * One random id per view instance, shared by the installed apps provider and
     * loadInstalledApps.
     */
    private val installedAppsRequestSessionId = UUID.randomUUID().toString()
    /**
     * Replay of one means a collector that subscribes late still receives the latest text, so text
     * emitted before setupTypingObserver runs is not lost.
     */
    private val userInputFlow = MutableSharedFlow<String>(replay = 1)
    /**
     * Sent in the provider config and in every view and click event; nothing in this class changes
     * it.
     */
    private var languageCode = "en"

    /**
     * Turns the config ordering into providers and entry lists. Providers are cached by
     * OrderItem.uniqueKey, so a key listed in both states yields one shared provider. For each
     * state, providers are first created (recursing into sub-orderings) and then collected as
     * entries in ordering order. A preferredSuggestions provider receives its sub-entries as its
     * primary (typing) or secondary (non-typing) list, plus the webSearch provider. Afterwards,
     * chained providers without a delegate get the first SmartAdProvider, and all providers
     * prefetch in parallel while this method waits for every one.
     */
    private suspend fun buildSourceList() {
        val config = smartSuggestionConfig ?: return

        val sourceConfig = SuggestionProvider.Config(
            packageName = mCurrentPackage,
            placementName = placementName,
            languageCode = languageCode,
            loaderTimeout = config.loaderTimeout,
            appType = placementType,
            appTypeRaw = config.appType,
            mediationAlgoSettings = config.mediationAlgoSettings,
            placementId = placementId
        )

        val sourceCache = LinkedHashMap<String, SuggestionProvider>()
        val typingList = mutableListOf<SuggestionSourceEntry>()

        // An ordering from config wins; otherwise the default for the placement type is used. If
        // placementType is still null or no default exists, the method returns before any list is
        // assigned, so every source list stays empty.
        val ordering = config.ordering ?: placementType?.let { getDefaultOrdering(it) } ?: return

        // Pass 1: create the source objects
        ordering.typingState.forEach { orderItem ->
            if (shouldAddSource(orderItem.type, true)) {
                // Providers are created before entries are collected. The second loop only finds
                // keys this loop stored, so a type rejected here never gets an entry.
                fillSourceListMap(orderItem, sourceConfig, sourceCache, searchVariantType, config, true)
            }
        }

        // Pass 2: collect sources and hand sub-ordering lists to preferred suggestions
        ordering.typingState.forEach { orderItem ->
            sourceCache[orderItem.uniqueKey]?.let { source ->
                typingList.add(SuggestionSourceEntry(orderItem.type, source, orderItem.maxCount))
            }
            // Only preferredSuggestions items hand their sub-ordering to a provider. The cast
            // succeeds only when that key holds a WebSearchSource; otherwise nothing is wired.
            if (orderItem.type == "preferredSuggestions" &&
                orderItem.subOrderingList != null) {
                // Sub-entries come from providers created by the recursion in fillSourceListMap.
                // Sub-items filtered out there are simply absent from this list.
                val sealedList = updateSubOrderingListSources(orderItem, sourceCache, true)
                (sourceCache[orderItem.uniqueKey] as? WebSearchSource)?.apply {
                    setPrimarySourceList(sealedList)
                    (sourceCache["webSearch"] as? WebSearchSuggestionProvider)?.let { setWebSearchApi(it) }
                }
            }
        }
        // Stored as a read-only copy. loadTypingState later swaps in whole new lists rather than
        // mutating this one.
        typingSuggestionSources = typingList.toList()

        // Wire up non-typing state
        val nonTypingList = mutableListOf<SuggestionSourceEntry>()
        // The same cache is reused, so a key already created for the typing state is not created
        // again here.
        ordering.nonTypingState.forEach { orderItem ->
            if (shouldAddSource(orderItem.type, false)) {
                fillSourceListMap(orderItem, sourceConfig, sourceCache, searchVariantType, config, false)
            }
        }
        // shouldAddSource is checked again with isTypingState false, so a provider created only
        // for typing is not listed for the non-typing state.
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
        // Must come after the assignment just above: getBobbleAdSource scans allSuggestionSources,
        // so running this loop first would hand null to every chained provider.
        allSuggestionSources.forEach { source ->
            if (source is ChainedSuggestionSource && source.hasNoDelegate()) {
                source.setDelegate(getBobbleAdSource())
            }
        }

        // Prefetch all sources in parallel
        sourceCache.values.map { source ->
            scope.launch(start = CoroutineStart.UNDISPATCHED) { PrefetchAds(source).invoke() }
        }.joinAll()
    }

    /**
     * MainScope brings a SupervisorJob and the main dispatcher, so one failing child does not
     * cancel the others. The empty handler drops uncaught exceptions from launched coroutines.
     * Property initializers run in textual order, so the async properties that use this scope must
     * stay below it.
     */
    private val scope = MainScope() + CoroutineExceptionHandler { _, _ -> }

    // Name of the loaded categories dictionary
    internal var mDictName: String = ""

    /** Current typing-state sources. */
    private var typingSuggestionSources: List<SuggestionSourceEntry> = emptyList()

    /** Current non-typing-state sources. */
    private var nonTypingSuggestionSources: List<SuggestionSourceEntry> = emptyList()

    /** All sources across both states. */
    private var allSuggestionSources: List<SuggestionProvider> = emptyList()
    /**
     * Filled asynchronously by LoadInstalledApps and by the placeholder tap. It stays empty until
     * then, so isInstalledApplication answers false for every package in that window.
     */
    internal var installedApps: List<AppInfo> = emptyList()

    /**
     * Set from the payload in the init block. The getActive methods drop entries whose type is in
     * it and hand it to every WebSearchSource on each call.
     */
    internal var blacklistedTypes: Set<String> = emptySet()

    /**
     * True only for NEW_UI or OLD_UI on CONTACT placements. It becomes the contacts provider's
     * enabled flag, read once when buildSourceList creates that provider.
     */
    private fun canAddPermissionItem(): Boolean {
       return  (whichUIToBeShown == SmartSuggestionUiType.NEW_UI || whichUIToBeShown == SmartSuggestionUiType.OLD_UI) && placementType == AppType.CONTACT
    }

    /**
     * Only OLD_UI keeps the strip view; every other type sets it GONE in all constraint sets.
     */
    private fun checkForStripView(type: SmartSuggestionUiType) {
        if (type != SmartSuggestionUiType.OLD_UI) {
            setVisibility(R.id.sdsStripView, View.GONE)
        }
    }

    /**
     * Does nothing while this view is GONE. OLD_UI in an app for which isNotBrowserApp is false
     * shows the host's top bars. Every other case hides them and tells the host whether the emoji
     * number row is disabled.
     */
    private fun checkForTopBar(type: SmartSuggestionUiType) {
        if (visibility == View.GONE) return
        if (type == SmartSuggestionUiType.OLD_UI && !isNotBrowserApp(smartSuggestionConfig?.appType, mCurrentPackage)) {
            DirectAdsSDK.adsAppInterface.showTopBars()
        } else {
            DirectAdsSDK.adsAppInterface.hideTopBars(!(enableEmojiNumberBar), true)
        }
    }

    /**
     * Lazy: loadContactPackage runs only when first awaited, and the result is then shared by
     * every later await. Contact taps that are not of PHONE type wait on it.
     */
    internal val whatsAppPreferredPackageNameDeferred = scope.async(start = CoroutineStart.LAZY) {
       this@QuickSearchView.loadContactPackage()
    }

    /**
     * Lazy like the package lookup. Both adapters receive the deferred and decide when to await
     * it.
     */
    private val whatsAppIconDrawableDeferred: Deferred<Drawable?> =
        scope.async(start = CoroutineStart.LAZY) { loadWhatsAppIcon() }

    /**
     * Besides logging, it keeps the viewedAds and clickedAds that onDetachedFromWindow reads to
     * decide on cluster decay.
     */
    private val eventLogger: SmartSuggestionEventLogger = EventLoggerFactory.createEventLogger("kb_smart_suggestions")

    /**
     * Last non-typing list. It is shown again when the text is cleared and used to pad short
     * typing results; once a clipboard item is used, that item is removed.
     */
    private var nonTypingCachedAds: List<AdListItem> = emptyList()

    /**
     * Set in onAttachedToWindow from the placement manager's answer.
     */
    private var canShow = true

    internal lateinit var mContext: Context
    /**
     * Assigned once in the init block. When null, buildSourceList, createSourceForType and
     * loadTypingState return early and no providers exist.
     */
    private val smartSuggestionConfig: SmartSuggestionConfig?

    lateinit var initPayload: AdsInitPayload

    lateinit var mCurrentPackage: String

    /**
     * Fields are copied before init() because init() and the methods it calls read the config, the
     * placement name and the customisation limit.
     */
    init {
        mContext = context
        mCurrentPackage = currentPackageName
        mTextOnField = textOnField.removeZeroWidthSpaces()
        this.initPayload = initPayload
        smartSuggestionConfig = initPayload.config
        placementName = initPayload.placementName
        // Turned into a set so the repeated contains checks in the getActive methods are hash
        // lookups and duplicate types collapse.
        blacklistedTypes = (initPayload.blacklistedTypes as List<String>).toSet()
        // Customisation caps rows at 3; setIsCustomisationEnabled keeps the same rule when the
        // flag changes later.
        forceMaxVerticalLimit = if (initPayload.isCustomisationEnabled) 3 else null
        isCustomisationEnabled = initPayload.isCustomisationEnabled
        obmeRenCategoryDictionaryMapper = ObmeRenSuggester(initPayload.obmeRenDictionaryMapper)
        this.isPortrait = isPortrait
        init()
    }


    /**
     * index holds the order item's maxCount, not a position; loadNonTypingState and
     * loadTypingState use it as the per-provider cap. toString prints the provider class and that
     * cap, for example "WebSearchSource - 2".
     */
    data class SuggestionSourceEntry(val type: String, val source: SuggestionProvider, val index: Int) {
        override fun toString(): String {
            return "${source.javaClass.simpleName} - $index"
        }
    }

    /**
     * Carries the user's input text and its intent outputs.
     */
    data class SearchInput(
        val inputText: String,
        val intentOutputs: List<IntentOutput>,
    )

    /**
     * Maps a config type string to a new provider that shares this view's scope. An unknown type
     * string, a missing config, or a missing ad service for "internalAds" returns null, which
     * fillSourceListMap treats as nothing to add.
     */
    private fun createSourceForType(
        type: String,
        sourceConfig: SuggestionProvider.Config
    ): SuggestionProvider? {
        var source: SuggestionProvider? = null
        val smartSuggestionConfig = smartSuggestionConfig ?: return null
        when (type) {
            "internalAds" -> {
                // Without an ad service instance no internalAds provider can be built, so that
                // type is dropped for the life of this view.
                val adServiceInstance = DirectAdsSDK.adsAppInterface.adServiceInstance ?: return null
                source = when {
                    smartSuggestionConfig.enableBrowserCtrEnhancements == true -> {
                        SmartAdProvider(
                            sourceConfig,
                            scope,
                            initPayload.categoryDictionaryMapper,
                            adServiceInstance,
                            adsApiCaller,
                            smartSuggestionConfig.shouldReplaceAlternateTitle
                        )
                    }

                    else -> {
                        SmartAdProvider(
                            sourceConfig,
                            scope,
                            initPayload.categoryDictionaryMapper,
                            adServiceInstance,
                            adsApiCaller,
                            smartSuggestionConfig.shouldReplaceAlternateTitle
                        )
                    }
                }
            }

            "clipBoardText" -> source =
                ClipboardSuggestionSource(
                    sourceConfig = sourceConfig,
                    scope = scope,
                    clipboardData = DirectAdsSDK.clipBoardData
                )

            "installedApps" -> source = InstalledAppsProvider(
                config = sourceConfig,
                scope = scope,
                installedAppPermissionFlow = installedAppPermissionFlow,
                installedAppsRequestSessionId = installedAppsRequestSessionId
            )

            "webSearch" -> source = WebSearchSuggestionProvider(
                sourceConfig,
                scope,
                webSearchTimeOut,
                webSearchCharacterLimit
            )

            "contacts" -> source = ContactSuggestionProvider(
                config = sourceConfig,
                scope = scope,
                contactsDictionaryMapper = initPayload.contactsDictionaryMapper,
                enabled = canAddPermissionItem(),
                quickSearchEnabled = isPortrait
            )

            "obmeRen" -> {
                source = when {
                    smartSuggestionConfig.enableBrowserCtrEnhancements == true -> {
                        ObmeRenSuggestionProvider(
                            sourceConfig,
                            scope,
                            initPayload.categoryDictionaryMapper,
                            adsApiCaller
                        )
                    }

                    else -> {
                        ObmeRenSuggestionProvider(
                            sourceConfig,
                            scope,
                            initPayload.categoryDictionaryMapper,
                            adsApiCaller
                        )
                    }
                }
            }

            "miAds" -> source = MintCampaignAdSource(sourceConfig, scope)
            "engagementBobbleAds" -> source = ChainedSuggestionSource(sourceConfig, scope, null)
            "recentWebSearch" -> source = RecentWebSearchSuggestions(sourceConfig, scope)
            "preferredSuggestions" -> source = WebSearchSource(sourceConfig, scope)
            "popularApps" -> source = DummyAdSource(sourceConfig, scope)
        }
        return source
    }

    /**
     * Handles a tap on the horizontal lists. The position is checked against mAdapterList, and a
     * fresh click id is shared by the click log and the action. The action then depends on the
     * item type. Exceptions are printed and swallowed, so a failing action does not propagate to
     * the adapter.
     */
    private fun executeClick(position: Int) {
        try {
            // Positions outside the current list return without logging or acting.
            if (position < 0 || position >= mAdapterList.size) return
            val clickId = UUID.randomUUID().toString()
            // High confidence is read from the item as already marked by modifyListToShowUpCTA.
            val isHighPlayStoreConfidence =
                mAdapterList[position].playStoreCtaVisibilityOptions == PlayStoreCtaVisibilityOptions.HIGH_CONFIDENCE
            onClickedEvent(
                mAdapterList[position],
                SmartSuggestionOrientation.HORIZONTAL,
                position,
                clickId,
                getCurrentUiType(),
                isHighPlayStoreConfidence,
                isReversedLayout = isReversedLayoutForDetailsCardUI
            )
            when (val clickItem = mAdapterList[position].smartSuggestionItem) {
                is BobbleAdItem -> handleBobbleAdClick(clickItem.campaignAdModel, clickId)

                is InstalledAppItem -> {
                    openTargetApplication(clickItem.installedApp)
                }

                is PopularAdItem -> {
                    // Installed apps open directly; with no app id the click URL opens in the
                    // preferred app; otherwise the Play Store page for that app id opens. Before
                    // installedApps is loaded, every app counts as not installed.
                    if (isInstalledApplication(clickItem.dummyAd.appId)) {
                        openTargetApplication(clickItem.dummyAd)
                    } else if (clickItem.dummyAd.appId.isNullOrEmpty()) {
                        openUrlWithPreferredApp(
                            null,
                            null,
                            clickItem.dummyAd.clickURL,
                            mCurrentPackage,
                            mContext,
                            clickId
                        )
                    } else {
                        openPlayStore(clickItem.dummyAd.appId!!, mContext)
                    }
                }

                is ContactSuggestionItem -> {
                    // The recent-contact update runs in its own coroutine, so opening the contact
                    // does not wait for it.
                    scope.launch {
                        AddContactToRecent(clickItem)
                    }
                    if (clickItem.contactData.contactType == ContactType.PHONE) {
                        openContact(clickItem.contactData.contactId.toString(), mContext)
                    } else {
                        // Non-phone contacts open by name in the lazily loaded preferred package.
                        // If that lookup gives null, nothing opens.
                        scope.launch {
                            val whatsAppPackage = whatsAppPreferredPackageNameDeferred.await() ?: return@launch
                            openContactByName(
                                clickItem.contactData.name,
                                whatsAppPackage
                            )
                        }
                    }
                }

                is PlaceholderItem -> {
                    // With the dismiss dialog enabled, the keyboard closes, PrivacyPolicyLauncher
                    // runs, and the list stays unchanged.
                    if (DirectAdsSDK.calsaRenCoreConfig.enablePrivacyPolicyDismissDialog) {
                        keyboardCloseableClick(PrivacyPolicyLauncher)
                        return
                    }
                    // Otherwise the privacy choice is applied, installed apps load in the
                    // background, and providers collecting installedAppPermissionFlow receive
                    // true.
                    DirectAdsSDK.adsAppInterface.postProcessPrivacyPolicy(null, true)
                    scope.launch {
                        installedApps = loadInstalledApps()
                        installedAppPermissionFlow.emit(true)
                    }
                    // The placeholder is removed, and the item set aside by showAds goes back
                    // before the last item when the list is non-empty. For example, [A, P, B, C]
                    // with set-aside R becomes [A, B, R, C].
                    val newList = mAdapterList.filterNot { it.smartSuggestionItem is PlaceholderItem }
                        .toMutableList()
                    installedAppReplacementSuggestion?.let {
                        if (newList.isNotEmpty() && newList.lastIndex in newList.indices)
                            newList.add(newList.lastIndex, it)
                    }
                    mAdapterList = newList.toList()
                    untypedStateCalsaRenAdapter.submitList(
                        mAdapterList
                    ) { scrollToTop() }
                }

                is ContactsPlaceholderItem -> {
                    // The keyboard is hidden first. The permission screen opens from the callback,
                    // and only when READ_CONTACTS is not yet granted.
                    keyboardCloseableClick {
                        if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
                            // NEW_TASK is always set, CLEAR_TASK is added when the host app is not
                            // in the foreground, and the screen is kept out of recents.
                            val intent = Intent(context, ContactPermissionActivity::class.java)
                            if (!DirectAdsSDK.adsAppInterface.isAppInForeground)
                                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            else
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("PERMISSION", arrayOf(Manifest.permission.READ_CONTACTS))
                            BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
                            intent.putExtra("is_from_quick_search","from_quick_search")
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            mContext.startActivity(intent)
                        }
                    }
                }

                is WebSearchItem -> {
                    // Uses the application-wide scope rather than this view's scope, so the
                    // recent-search write is not cancelled when onDetachedFromWindow cancels
                    // scope.
                    BobbleCoreSDK.applicationScope.launch {
                        AddWebSearchToRecent(clickItem)
                    }
                    DirectAdsSDK.adsAppInterface.commitTextBullet(clickItem.suggestion.searchString)
                }

                is ClipboardSuggestionItem -> {
                    // The shared clipboard data is marked used, the text is committed, and the
                    // item leaves both the cache and the visible list. The shared reference is
                    // cleared last, so the earlier writes still reach the same object.
                    DirectAdsSDK.clipBoardData?.canShow = false
                    DirectAdsSDK.clipBoardData?.wasUsed = true
                    DirectAdsSDK.adsAppInterface.commitTextBullet(clickItem.clipboardText)
                    nonTypingCachedAds =
                        nonTypingCachedAds.filter { it.smartSuggestionItem !is ClipboardSuggestionItem }.toList()
                    // Removing by index keeps any other item that compares equal to the tapped
                    // one.
                    val newList = mAdapterList.filterIndexed { index, _ ->
                        index != position
                    }.toList()
                    mAdapterList = newList
                    untypedStateCalsaRenAdapter.submitList(
                        mAdapterList
                    ) {
                        scrollToTop()
                    }
                    DirectAdsSDK.clipBoardData = null
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Scrolls suggestionsRecyclerView back to the first item; called from list-commit callbacks so
     * the new first item is in view.
     */
    private fun scrollToTop() {
        binding.suggestionsRecyclerView.scrollToPosition(0)
    }

    /**
     * Creates the provider for one order item if its type is enabled and allowed for the current
     * variant and UI, then recurses into its sub-ordering. In VERTICAL outside browser UIs and
     * PRODUCTS_CARD, contacts, installedApps and miAds are skipped. In HORIZONTAL outside browser
     * UIs, webSearch and recentWebSearch are skipped. preferredSuggestions exists only in browser
     * UIs.
     */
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
            (!isBrowserUi(whichUIToBeShown) &&
                    whichUIToBeShown != SmartSuggestionUiType.PRODUCTS_CARD) &&
            (orderItem.type == "contacts" ||
                    orderItem.type == "installedApps" ||
                    orderItem.type == "miAds")
                ) {
            return
        }
        if (searchVariant == SmartSearchVariant.HORIZONTAL &&
            (orderItem.type == "webSearch" || orderItem.type == "recentWebSearch")
                && isBrowserUi(whichUIToBeShown).not()
                     ) {
            return
        }

        if (isBrowserUi(whichUIToBeShown).not() && orderItem.type == "preferredSuggestions") {
            return
        }
        // A key already present keeps its provider, so duplicates across states or sub-orderings
        // build one instance. getInitialData finishes before the provider is stored in the map.
        if (sourceMap[orderItem.uniqueKey] == null) {
            source?.let { createSourceForType(orderItem.type, it) }?.apply {
                getInitialData()
                sourceMap[orderItem.uniqueKey] = this
            }
        }
        // Sub-items of the same type as their parent are skipped, which stops an item from
        // recursing into an entry of its own type.
        orderItem.subOrderingList?.forEach {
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


    /**
     * Keeps non-typing entries whose type is not blacklisted, in ordering order. Each
     * WebSearchSource receives the current blacklist whether or not its own entry is kept.
     */
    private fun getActiveNonTypingSuggestionSources(): List<SuggestionSourceEntry> {
        val activeSources = ArrayList<SuggestionSourceEntry>()
        for (source in nonTypingSuggestionSources) {
            if (source.source is WebSearchSource) {
                source.source.setBlacklistTypes(blacklistedTypes)
            }
            if (!blacklistedTypes.contains(source.type)) {
                activeSources.add(source)
            }
        }
        return activeSources

    }

    /**
     * Same filtering as the non-typing version, applied to typingSuggestionSources as it stands,
     * including any web search entry loadTypingState has placed at the front.
     */
    private fun getActiveTypingSuggestionSources(): List<SuggestionSourceEntry> {
        val activeSources = ArrayList<SuggestionSourceEntry>()
        for (source in typingSuggestionSources) {
            if (source.source is WebSearchSource) {
                source.source.setBlacklistTypes(blacklistedTypes)
            }
            if (!blacklistedTypes.contains(source.type)) {
                activeSources.add(source)
            }
        }
        return activeSources

    }

    /**
     * Only the exact string "vertical" selects VERTICAL; null or any other value gives HORIZONTAL.
     */
    private fun getAdsVariantType(searchSuggestionDisplayMode: String?): SmartSearchVariant {
        return if (searchSuggestionDisplayMode == "vertical") {
            SmartSearchVariant.VERTICAL
        } else {
            SmartSearchVariant.HORIZONTAL
        }
    }

    /**
     * Returns the first SmartAdProvider in allSuggestionSources, or null when none was built, so
     * it only gives a result after buildSourceList has assigned that list.
     */
    private fun getBobbleAdSource(): SmartAdProvider? {
        for (suggestionSourceData in allSuggestionSources) {
            if (suggestionSourceData is SmartAdProvider) {
                return suggestionSourceData
            }
        }
        return null
    }

    /**
     * Names sent as uiType in events. DETAILED_TILES_CARD maps to "detailedTilesCard", the same
     * string setUIType matches as PLAY_STORE_VERTICAL_UI.
     */
    private fun getCurrentUiType(): String {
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

    /**
     * Row limit for the typed detailed-tiles list: the icon value for DETAILED_TILES_CARD and the
     * card value otherwise. Both start from the config's maxCount and may be lowered by setUIType.
     */
    private fun getLimitPaddingValue(): Int =
        if (whichUIToBeShown == DETAILED_TILES_CARD) PaddingConfig.getIconPaddingPx() else PaddingConfig.getCardPaddingPx()

    /**
     * Upper bound for the non-typing fill and the skeleton row count.
     */
    private fun getMaxApiHit(): Int = PaddingConfig.maxSuggestionCount()

    /**
     * Default ordering per placement type, used when the config has none. A null result ends
     * buildSourceList early.
     */
    private fun getDefaultOrdering(placementType: AppType): SmartSuggestionConfig.Ordering? {
        return when (placementType) {
            AppType.APP_STORE -> SmartSuggestionPrefs.defaultOrdering
            AppType.PLAY_STORE -> SmartSuggestionPrefs.fallbackOrdering
            AppType.BROWSER -> SmartSuggestionPrefs.webSearchOrdering
            AppType.LAUNCHER -> SmartSuggestionPrefs.primaryOrdering
            AppType.CONTACT -> SmartSuggestionPrefs.contactsOrdering

        }
    }

    /**
     * Measures the view at the back button's width with unbounded height, giving the height it
     * wants. resizeAnimation uses this when no target height is passed.
     */
    private fun getExpectedHeight(view: View): Int {
        view.measure(
            MeasureSpec.makeMeasureSpec(binding.backButton.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    /**
     * Rows that fit: the overlay share of the screen minus the keyboard height, divided by a 54 dp
     * row, with integer division truncating. For example, 60 percent of a 2400 px screen with an
     * 800 px keyboard and 54 dp = 162 px gives (1440 - 800) / 162 = 3.
     */
    private fun getHorizontalAdCountForBrowserUI(browserUIOverlayPercentage: Int): Int {
        val intnFullKeyboardDim = 54.dp
        val intnOverlayHeight =
            (browserUIOverlayPercentage.toFloat() / 100.0f * getScreenHeight(
                mContext
            ) - DirectAdsSDK.adsAppInterface
                .getKeyboardHeight()).toInt()
        return intnOverlayHeight / intnFullKeyboardDim
    }

    /**
     * Prefers the current package when the chatbot settings list it; otherwise the first listed
     * package that is installed. Returns null when none match or the list is null.
     */
    private fun getPackageNameToGetOpen(chatbotSettings: ChatbotSettings): String? {
        return if (chatbotSettings.packages?.contains(mCurrentPackage)== true) {
            mCurrentPackage
        } else { // return installed first and if no package found return null
            chatbotSettings.packages?.firstOrNull {  isInstalledApplication(it) }
        }
    }

    /**
     * Called when a motion transition ends away from its start. It hides the panel, logs the
     * collapse and gives the top bars back to the host.
     */
    private fun hideView() {
        parentView?.visibility = View.GONE
        DirectAdsSDK.adsAppInterface.logClickedArrowToCollapse()
        DirectAdsSDK.adsAppInterface.showTopBars()
    }

    /**
     * Inflated on first need and kept in errorView, so later error screens reuse the same view.
     */
    private fun inflateErrorView() {
        if(errorView == null){
            errorView = binding.action.inflate()
        }
    }

    /**
     * Order matters here. binding comes first because everything reads it. Both
     * SmartSuggestionAdapters are built before initializeViewProperties, since it and setUIType
     * change their width and UI type. Loading starts last. The adapters are created with NEW_UI
     * and switched later by setUiType.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        binding = QuickSearchBinding.inflate(LayoutInflater.from(context), this, true)
        parentView = binding.root

        binding.rvVerticalSuggestions.layoutManager = LinearLayoutManager(mContext)

        val isLightTheme = DirectAdsSDK.adsAppInterface.isLightTheme()
        mVerticalAdapter = SuggestionAdapter(
            mContext, isLightTheme, ArrayList(), mCurrentPackage, installedApps, this
        )
        binding.rvVerticalSuggestions.adapter = mVerticalAdapter
        binding.rvVerticalSuggestions.itemAnimator = null

        // For one client type, the dismiss tap plays the dismiss transition; its completion
        // reaches the transition listener below, which hides the view.
        binding.dismissButton.setOnClickListener {
            DirectAdsSDK.adsAppInterface.onDismissButtonClicked()
            if (DirectAdsSDK.clientType == ClientType.BOBBLE) {
                binding.motionLayout.setTransition(R.id.dismissStart, R.id.dismissEnd)
                binding.motionLayout.transitionToEnd()
            }
        }
        untypedStateCalsaRenAdapter = SmartSuggestionAdapter(
            scope,
            this::onItemClickListener,
            whatsAppIconDrawableDeferred,
            whichUIToBeShown,
            initPayload,
            smartSuggestionConfig?.appType
        )

        typedStateCalsaRenAdapter = SmartSuggestionAdapter(
            scope,
            this::onItemClickListener,
            whatsAppIconDrawableDeferred,
            whichUIToBeShown,
            initPayload,
            smartSuggestionConfig?.appType
        ).also {
            // Both adapters report views as HORIZONTAL events, rebuilding the wrapper from the
            // item, flag, click id and CTA option.
            it.setPositionClickListener { itemWrapper, position ->
                onViewedEvent(
                    AdListItem(
                        smartSuggestionItem = itemWrapper.smartSuggestionItem,
                        isEnabled = itemWrapper.isEnabled,
                        clickId = itemWrapper.clickId,
                        playStoreCtaVisibilityOptions = itemWrapper.playStoreCtaVisibilityOptions
                    ), SmartSuggestionOrientation.HORIZONTAL, position,
                    uiType = getCurrentUiType(),
                    isReversedLayout = isReversedLayoutForDetailsCardUI
                )
            }
        }

        untypedStateCalsaRenAdapter.setPositionClickListener { itemWrapper, position ->
            onViewedEvent(
                AdListItem(
                    smartSuggestionItem = itemWrapper.smartSuggestionItem,
                    isEnabled = itemWrapper.isEnabled,
                    clickId = itemWrapper.clickId,
                    playStoreCtaVisibilityOptions = itemWrapper.playStoreCtaVisibilityOptions
                ), SmartSuggestionOrientation.HORIZONTAL, position,
                uiType = getCurrentUiType(),
                isReversedLayout = isReversedLayoutForDetailsCardUI
            )
        }

        // Logs that a high-confidence CTA was shown; items receive that option only from
        // modifyListToShowUpCTA.
        typedStateCalsaRenAdapter.setItemInteractionListener { wrapper ->
            if (wrapper.playStoreCtaVisibilityOptions == PlayStoreCtaVisibilityOptions.HIGH_CONFIDENCE) {
                eventLogger.logHighConfidenceUIShown(wrapper.smartSuggestionItem)
            }
        }

        untypedStateCalsaRenAdapter.setItemInteractionListener { wrapper ->
            if (wrapper.playStoreCtaVisibilityOptions == PlayStoreCtaVisibilityOptions.HIGH_CONFIDENCE) {
                eventLogger.logHighConfidenceUIShown(wrapper.smartSuggestionItem)
            }
        }
        binding.rvCalsaRenContent.layoutManager = LinearLayoutManager(mContext, HORIZONTAL, false)
        binding.rvCalsaRenContent.adapter = untypedStateCalsaRenAdapter
        binding.rvCalsaRenContent.itemAnimator = null

        binding.rvTypedCalsaRenContent.layoutManager = LinearLayoutManager(mContext, HORIZONTAL, false)
        binding.rvTypedCalsaRenContent.adapter = typedStateCalsaRenAdapter
        binding.rvTypedCalsaRenContent.itemAnimator = null
        setPaddingAsPerOldLayout(binding.rvCalsaRenContent)
        // Starts hidden; setupViews or showAds make it visible once something is ready to show.
        parentView?.visibility = View.GONE
        pattern = Pattern.compile("[-\\\\|:]")

        // Hide the view once a transition has ended away from its start state
        binding.motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
                // Progress other than 0 means the transition ended away from its start state. This
                // is the only caller of hideView.
                if (binding.motionLayout.progress != 0f) {
                    hideView()
                }
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float
            ) {
            }

            override fun onTransitionStarted(layout: MotionLayout?, startId: Int, endId: Int) {
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float
            ) {
            }
        })
        // initializeViewProperties runs before loading because it sets the UI type, limits and web
        // search values that later steps read.
        initializeViewProperties()
        initTheme()

        // Resolve the placement id, log the panel opening, then load the suggestions
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // The UNDISPATCHED start runs this coroutine inside the constructor, on the current
            // thread, until its first suspension; processData then does the rest.
            placementId = PlacementIdProvider.getPlacementId(placementName)
            EventLoggerFactory.createEventLogger("kb_home")
                .logSmartSuggestionPanelOpened(placementId, smartSuggestionConfig?.enableBrowserCtrEnhancements)

            processData()
        }
    }

    /**
     * Paints this view with the theme background. showTapLocked later reads that ColorDrawable
     * colour for its overlay tint.
     */
    private fun initTheme() {
        setBackgroundColor(ThemeColorUtils.getThemeBackgroundColor(mContext))
    }

    /**
     * Copies config values into fields. The padding values and maxScreenHeightPercentage must be
     * set before setUIType, which reads them to size browser and detailed-tiles rows. The reverse
     * flag is read after it because it depends on the chosen UI. Without a config nothing here
     * runs, and searchVariantType is first set in processData.
     */
    private fun initializeViewProperties() {
        smartSuggestionConfig?.apply {
            searchVariantType = smartSearchVariant
            PaddingConfig.setCardPaddingPx(maxCount)
            PaddingConfig.setIconPaddingPx(maxCount)
            this@QuickSearchView.maxScreenHeightPercentage = this.maxScreenHeightPercentage
            setUIType(this.uiType)

            isReversedLayoutForDetailsCardUI =
                if (isBrowserUi(whichUIToBeShown)) {
                    reverseListForDetailsCardUi
                } else {
                    null
                }

            untypedStateCalsaRenAdapter.setWidthPercent(itemWidthPercentage)
            typedStateCalsaRenAdapter.setWidthPercent(itemWidthPercentage)

            webSearchTimeOut = webSearchAPIRequestTimeout
            this@QuickSearchView.webSearchCharacterLimit = webSearchCharacterLimit
            this@QuickSearchView.typingStateDebounceInterval = this.typingStateDebounceInterval

            enableEmojiNumberBar = enableEmojiNumberRow

            // Show the loading skeleton, optionally after a short delay
            skeletolJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                // With the loader delay, the skeleton appears only if no real list commits within
                // 500 ms, because showAd cancels this job on commit.
                if (DirectAdsSDK.calsaRenCoreConfig.enableLoaderDelay) {
                    delay(500)
                }
                showLoaderSkeleton(untypedStateCalsaRenAdapter, whichUIToBeShown, binding.rvCalsaRenContent)
            }
        }
    }

    /**
     * An item is high confidence when the text has at least 3 characters and matchesSearchSuffix
     * accepts the item's visible name. That name is the relevant or campaign title rendered
     * through ScriptTagHandler for BobbleAdItem, the "en" name for PopularAdItem, and the app name
     * for InstalledAppItem. Any other item is never high confidence.
     */
    private fun isHighConfidence(item: AdListItem, text: String): Boolean {
        if (text.length < 3) return false
        return when (val data = item.smartSuggestionItem) {
            is BobbleAdItem -> {
                val relevantTitleToBeShown =
                    (item.smartSuggestionItem as BobbleAdItem).relevantTitleToBeShown
                        ?: item.smartSuggestionItem.campaignAdModel.title
                matchesSearchSuffix(relevantTitleToBeShown?.let { CampaignAdsKt.toSpanned(it, ScriptTagHandler()) }.toString(),
                    text)
            }

            is PopularAdItem -> {
                data.dummyAd.name["en"]?.let { matchesSearchSuffix(it, text) } == true
            }

            is InstalledAppItem -> {
                matchesSearchSuffix((item.smartSuggestionItem as InstalledAppItem).installedApp.appName,
                    text
                )
            }

            else -> false
        }
    }

    /**
     * Linear scan of installedApps by package name; a null or empty name never counts as
     * installed.
     */
    private fun isInstalledApplication(packageName: String?): Boolean {
        if ((packageName == null) || packageName.isEmpty()) return false
        installedApps.forEach {
            if (packageName == it?.pName) {
                return true
            }
        }
        return false
    }

    /**
     * Decided by hasUserRespondedToTermsOfUser alone. loadInstalledApps returns an empty list
     * while it is false.
     */
    private fun isInstalledAppsPermissionGiven(): Boolean {
        val userResponded = DirectAdsSDK.adsAppInterface.hasUserRespondedToTermsOfUser()
        return userResponded
    }

    /**
     * Asks the host to hide the keyboard and hands it the callback to run.
     */
    private fun keyboardCloseableClick(callback: () -> Unit) {
        DirectAdsSDK.adsAppInterface.setKeyboardVisibility(false, callback)
    }


    /**
     * Only DETAILED_TILES_CARD with the HORIZONTAL variant uses the two-list layout. Everything
     * else goes straight to showAds on the untyped list with the current UI type. In that layout,
     * typing shows the vertical typed list with the search controls, and clearing returns to the
     * horizontal NEW_UI list.
     */
    internal fun loadAdsPanel(
        list: List<AdListItem>, variant: SmartSearchVariant, isTyping: Boolean
    ) {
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
            // Height is one item height plus 0.5 dp per row, for the configured limit capped by
            // the forced limit. For example, a 60 px item at a density where 0.5 dp is 1 px, with
            // limit 4 and forced limit 3, gives 61 * 3 = 183 px.
            val configuredLimit = getLimitPaddingValue()
            val effectiveLimit = configuredLimit.coerceAtMost(
                forceMaxVerticalLimit ?: getLimitPaddingValue()
            )
            val desiredHeight =
                (getDimensionOrZero(R.dimen.suggestionItemHeight).toInt() + (0.5f).dp) * effectiveLimit
            // The first switch animates from the untyped list; later loads only adjust the height
            // when the limit has changed.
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
            // Typed items get CTA markers from modifyListToShowUpCTA and are drawn with
            // PLAY_STORE_VERTICAL_UI.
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
            // Returning from typing animates the untyped list to its natural height before the
            // search controls are hidden.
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

    /**
     * Returns an empty list when the terms have not been answered, when fetching throws, or when
     * the fetch gives null; runCatching keeps every such failure inside this method.
     */
    internal suspend fun loadInstalledApps(): List<AppInfo> {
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

    /**
     * Fills up to the maximum count in two rounds. First, each active provider is asked for at
     * most its own cap; if slots remain, a second round asks providers in order for all remaining
     * slots. Delivered counts come from growth of the shared ArraySet, so duplicates use no slots.
     * Example: limit 5 and caps A=2, B=2, C=2. A adds 2, B adds 1, C adds 0, leaving 2. Round two
     * asks A for 2 and it adds 1, then asks B for 1.
     */
    private suspend fun loadNonTypingState() {
        // Clamp to current UI limit
        var remainingLimit = getMaxApiHit()

        // The forced limit applies here only in browser UIs.
        forceMaxVerticalLimit?.let {
            if (isBrowserUi(whichUIToBeShown)) {
                remainingLimit = remainingLimit.coerceAtMost(it)
            }
        }

        val accumulatedSet = ArraySet<SmartSuggestionItem>()
        val activeSources = getActiveNonTypingSuggestionSources()

        // First round
        for ((_, source, minLimit) in activeSources) {
            val intendedForThisSource = minOf(remainingLimit, minLimit)
            if (intendedForThisSource > 0) {
                val before = accumulatedSet.size
                source.getNonTypingStateData(intendedForThisSource, accumulatedSet)
                val after = accumulatedSet.size
                val delivered = after - before
                remainingLimit -= delivered
                if (remainingLimit <= 0) break
            }
        }

        // If still space left, second round: give remainder to sources in order
        if (remainingLimit > 0) {
            for ((_, source, _) in activeSources) {
                val before = accumulatedSet.size
                source.getNonTypingStateData(remainingLimit, accumulatedSet)
                val after = accumulatedSet.size
                val delivered = after - before
                remainingLimit -= delivered
                if (remainingLimit <= 0) break
            }
        }

        // Non-typing wrappers are disabled and carry no click id, unlike typed ones.
        val resultList = accumulatedSet.map { item ->
            AdListItem(
                smartSuggestionItem = item,
                isEnabled = false,
                clickId = null
            )
        }

        // Contacts placeholders move to the end while all other items keep their order: [P, A, B]
        // becomes [A, B, P].
        val finalList = resultList.filter { it.smartSuggestionItem !is ContactsPlaceholderItem } +
                resultList.filter { it.smartSuggestionItem is ContactsPlaceholderItem }

        // Cached before drawing so typed results and cleared input can reuse it. Drawing switches
        // to Main because processData runs this on Dispatchers.Default.
        nonTypingCachedAds = finalList
        withContext(Dispatchers.Main) {
            LoadHorizontalAdsPanel(this@QuickSearchView, finalList).invoke()
        }
    }

    /**
     * Builds the typed list for one input. If trimPunctuation leaves nothing, the cached
     * non-typing list is shown instead. Otherwise the limit is chosen from variant and UI, and the
     * web search entry is moved to or from the front. Providers then fill a shared ArraySet in
     * three passes: intent data, typing data under each provider's cap, and typing data with no
     * cap. Short results are padded from the non-typing cache before refreshSearchAds draws them.
     */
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
        val parsedInputText = trimPunctuation(inputText)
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

        // Asked only when an ObmeRenSuggestionProvider is among the typing sources; empty
        // otherwise.
        val obmeRenSuggestions = if (typingSuggestionSources
                .any { it.source is ObmeRenSuggestionProvider })
            obmeRenCategoryDictionaryMapper.getSuggestions(parsedInputText)
        else
            emptyList()
        // VERTICAL outside BROWSER_UI, BROWSER_UI_V2 and PRODUCTS_CARD shows 3 rows;
        // DETAILED_TILES_CARD uses the icon value, and every other case uses the card value. The
        // forced limit then caps only BROWSER_UI and DETAILED_TILES_CARD.
        var limit = if (searchVariantType == SmartSearchVariant.VERTICAL &&
            whichUIToBeShown !in listOf(BROWSER_UI, BROWSER_UI_V2, PRODUCTS_CARD)
        )
            3
        else if (whichUIToBeShown == DETAILED_TILES_CARD)
            PaddingConfig.getIconPaddingPx()
        else
            PaddingConfig.getCardPaddingPx()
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
            if (!isTypingStateListUpdatedForWebSearch) {
                isTypingStateListUpdatedForWebSearch = true
                // The copy takes remainingSlots as its cap, which at this point equals the whole
                // limit. For example, limit 4 with text longer than the char limit gives [web
                // search (4), A, B, ...]. When the text gets short again, the first entry is
                // dropped.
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
            typingSuggestionSources = if (typingSuggestionSources.size > 1) {
                typingSuggestionSources.subList(1, typingSuggestionSources.size)
            } else {
                typingSuggestionSources
            }
        }
        val activeSources = getActiveTypingSuggestionSources()

        // First pass: intent based results
        for (entry in activeSources) {
            // In the intent pass only WebSearchSource and ChainedSuggestionSource are held to
            // their caps; other providers may fill every remaining slot.
            val maxResults = if (entry.source is WebSearchSource || entry.source is ChainedSuggestionSource) {
                minOf(remainingSlots, entry.index)
            } else {
                remainingSlots
            }
            // A cap of zero or less skips the provider instead of asking it for nothing.
            if (maxResults <= 0) continue
            val before = uniqueResults.size
            entry.source.getIntentData(maxResults, typingStateInfo, uniqueResults)
            val added = uniqueResults.size - before
            remainingSlots -= added
            if (remainingSlots <= 0) break
        }

        // Second pass: typing results capped per source
        if (remainingSlots > 0) {
            for (entry in activeSources) {
                // Every provider is capped in this pass. For example, with 3 slots left and caps 2
                // and 2, the first is asked for 2; if it adds 2, the second is asked for 1.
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
            for (entry in activeSources) {
                val before = uniqueResults.size
                // The final pass ignores caps, so a provider with spare results can take
                // everything that is left.
                entry.source.getTypingData(remainingSlots, typingStateInfo, uniqueResults)
                val added = uniqueResults.size - before
                remainingSlots -= added
                if (remainingSlots <= 0) break
            }
        }
        // Typed wrappers are enabled and carry the trimmed input in the clickId field, which view
        // and click events log.
        val displayedItems =
            uniqueResults.map { AdListItem(it, true, parsedInputText) }.toMutableList()
        val currentCount = displayedItems.size
        // Padding comes from the non-typing cache. Clipboard and web search items are taken only
        // while nothing is shown yet, and items already present are skipped. For example, limit 4
        // with typed [A] and cache [Clip, B, A, C] gives [A, B, C].
        if (currentCount in 0..<limit) {
            for (nonTypingAd in nonTypingCachedAds) {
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

    /**
     * Sets CTA options on typed items from config. ALL_HIGH and ALL_GENERIC mark every item, and
     * DISABLE_CTA leaves the defaults. The two confidence modes mark only the first item high,
     * when isHighConfidence accepts it against mTextOnField; HIGH_CONFIDENCE_WITH_GENERIC also
     * makes every other item generic. An empty list is returned unchanged.
     */
    private fun modifyListToShowUpCTA(finalAdItem: List<AdListItem>): List<AdListItem> {
        if (finalAdItem.isEmpty()) {
            return finalAdItem
        }
        val finalListToShow = when (playStoreTypingStateCtaSettings.playStoreVerticalCtaConfigurations) {
            PlayStoreVerticalCtaConfigurations.ALL_HIGH -> {
                finalAdItem.map {
                    it.copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibilityOptions.HIGH_CONFIDENCE)
                }
            }

            PlayStoreVerticalCtaConfigurations.ALL_GENERIC -> {
                finalAdItem.map {
                    it.copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibilityOptions.GENERIC)
                }
            }

            PlayStoreVerticalCtaConfigurations.ONLY_HIGH_CONFIDENCE -> {
                finalAdItem.mapIndexed { index, adListItem ->
                    if (index == 0 && isHighConfidence(adListItem, mTextOnField)) {
                        return@mapIndexed adListItem.copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibilityOptions.HIGH_CONFIDENCE)
                    }
                    adListItem
                }
            }

            PlayStoreVerticalCtaConfigurations.DISABLE_CTA -> {
                finalAdItem
            }

            PlayStoreVerticalCtaConfigurations.HIGH_CONFIDENCE_WITH_GENERIC -> {
                finalAdItem.map {
                    it.copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibilityOptions.GENERIC)
                }.mapIndexed { index, adListItem ->
                    if (index == 0 && isHighConfidence(adListItem, mTextOnField)) {
                        return@mapIndexed adListItem.copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibilityOptions.HIGH_CONFIDENCE)
                    }
                    adListItem
                }
            }
        }
        return finalListToShow
    }

    /**
     * Logs the click at once. In the background, each provider whose default categories include
     * the item's class reacts to it, and the ads loader is then told the item's package when it
     * has one.
     */
    private fun onClickedEvent(
        adItem: AdListItem,
        orientation: SmartSuggestionOrientation,
        position: Int,
        clickId: String,
        uiType: String,
        isHighConfidence: Boolean? = null,
        isReversedLayout: Boolean? = null
    ) {
        scope.launch {
            allSuggestionSources.forEach { suggestionSource ->
                if (suggestionSource.getDefaultCategories()
                        .contains(adItem.smartSuggestionItem::class.java)
                ) {
                    suggestionSource.getSuggestionForItem(
                        adItem.smartSuggestionItem,
                        adItem.isEnabled
                    )
                }
            }
            val packageName = adItem.smartSuggestionItem.packageName ?: return@launch
            DirectAdsSDK.adsAppInterface.adServiceInstance?.adsLoader
                ?.onAppClicked(packageName)
        }
        eventLogger.logSmartSuggestionClicked(
            adItem.smartSuggestionItem,
            adItem.isEnabled,
            orientation,
            searchVariantType,
            mDictName,
            languageCode,
            adItem.clickId,
            position,
            clickId,
            uiType,
            isHighConfidence,
            isReversedLayout,
            smartSuggestionConfig?.enableBrowserCtrEnhancements
        )
    }

    /**
     * Public entry from the adapters. In customisation mode a tap only shows the lock overlay.
     * Otherwise taps within 300 ms of the last accepted one are dropped: taps at 1000, 1200 and
     * 1301 ms act at 1000 and 1301.
     */
    fun onItemClickListener(position: Int) {
        if (isCustomisationEnabled) {
            showTapLocked()
            return
        }
        // Ignore repeated taps within 300 ms
        if (System.currentTimeMillis() - lastCLickedTime > 300L) {
            lastCLickedTime = System.currentTimeMillis()
            executeClick(position)
        }

    }

    /**
     * Providers get getAdditionalSuggestionForItem only when the logger returns true for this view
     * event.
     */
    private fun onViewedEvent(
        adItem: AdListItem,
        orientation: SmartSuggestionOrientation,
        position: Int,
        uiType: String,
        isReversedLayout: Boolean? = null
    ) {
        if (eventLogger.logSmartSuggestionViewed(
                adItem.smartSuggestionItem,
                adItem.isEnabled,
                orientation,
                searchVariantType,
                mDictName,
                languageCode,
                adItem.clickId,
                position,
                uiType,
                isReversedLayout,
                smartSuggestionConfig?.enableBrowserCtrEnhancements
            )
        ) {
            scope.launch {
                allSuggestionSources.forEach { suggestionSource ->
                    if (suggestionSource.getDefaultCategories().contains(adItem.smartSuggestionItem::class.java)) {
                        suggestionSource.getAdditionalSuggestionForItem(
                            adItem.smartSuggestionItem,
                            adItem.isEnabled
                        )
                    }

                }
            }
        }

    }

    /**
     * Does nothing when the package has no launch intent; exceptions are logged with the package
     * name.
     */
    private fun openInstalledAppWithPackageName(packageName: String?) {
        if (packageName.isNullOrEmpty()) return
        try {
            val packageManager = context.packageManager
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)

            if (launchIntent != null) {
                context.startActivity(launchIntent)
            }
        } catch (e: Exception) {
            BLog.e("Error in opening app $packageName")
        }
    }

    /**
     * Reads the package from DummyAdData.appId, AppInfo.pName or CampaignAdModel.appPackageName;
     * any other target is ignored.
     */
    private fun openTargetApplication(target: Any?) {
        when (target) {
            is DummyAdData -> {
                openInstalledAppWithPackageName(target.appId)
            }
            is AppInfo -> {
                openInstalledAppWithPackageName(target.pName)
            }
            is CampaignAdModel -> {
                openInstalledAppWithPackageName(target.appPackageName)
            }
        }
    }

    /**
     * Runs the load sequence on Dispatchers.Default in the order later steps rely on. Placement
     * type, variant, the mi-ads flag and CTA settings are set before buildSourceList reads them,
     * and buildSourceList waits for every prefetch. Installed apps and dictionaries then load
     * alongside. The non-typing list is built and cached before the typing observer starts, and
     * the field's initial text goes in last.
     */
    private suspend fun processData() {
        withContext(Dispatchers.Default) {
            placementType = resolveAppType(smartSuggestionConfig?.appType, mCurrentPackage)
            searchVariantType = getAdsVariantType(smartSuggestionConfig?.searchSuggestionDisplayMode)
            enableMiAds = SmartSuggestionPrefs.enableMiAds.getOnce() ?: false
            playStoreTypingStateCtaSettings =
                SmartSuggestionPrefs.playStoreTypingStateCtaSettings.getOnce()
                    ?: PlayStoreTypingStateCtaSettings()
            buildSourceList()
            scope.launch {
                LoadInstalledApps(this@QuickSearchView).invoke()
            }
            scope.launch {
                LoadDictionaries(this@QuickSearchView).invoke()
            }
            loadNonTypingState()
            setupTypingObserver()
            // With an empty field this matches the initial empty mLastTypedText and emits nothing,
            // so only the non-typing list shows.
            handleTextInput(mTextOnField)
        }
    }

    /**
     * Chooses by mLastTypedText, not by the list. With no typed text the argument is ignored and
     * the cached non-typing list is shown horizontally.
     */
    private fun refreshSearchAds(existingSuggestions: List<AdListItem>) {
        if (mLastTypedText.length >= 1) {
            loadAdsPanel(existingSuggestions, searchVariantType, true)
        } else {
            loadAdsPanel(nonTypingCachedAds, SmartSearchVariant.HORIZONTAL, false)

        }
    }

    /**
     * Stops any pending auto-hide and hides the overlay at once.
     */
    private fun removeTapLocked() {
        showTapLockedJob?.cancel()
        binding.tapLockedBlurView.visibility = GONE
    }


    /**
     * Animates toView's height from fromView's current height to the target over 100 ms, for
     * example from 120 to 183 px. The first frame already swaps visibility, so fromView vanishes
     * at the start and toView grows in its place.
     */
    @SuppressLint("RestrictedApi")
    private fun resizeAnimation(fromView: View, toView: View, expectedToViewHeight: Int? = null) {
        val mExpectedHeight = expectedToViewHeight ?: getExpectedHeight(toView)
        val va = ValueAnimator.ofInt(fromView.height, mExpectedHeight).setDuration(100)
        va.addUpdateListener {
            val updatedValue = it.animatedValue as Int
            toView.layoutParams.height = updatedValue
            toView.requestLayout()
            fromView.visibility = GONE
            toView.visibility = VISIBLE
        }
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.play(va)
        animatorSet.start()
    }

    /**
     * setUIType matches the view-type strings. MAX_ICON_PADDING caps browser rows at 5 when no
     * screen share is set, and MAX_ICON_APP_NAME_PADDING caps detailed-tiles rows at 4.
     * MAX_ICON_RADIUS_OLD_UI is the radius setIconSize uses when isNotBrowserApp is false.
     */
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

    /**
     * Padding for every non-tile layout: 4 dp on the sides, 2 dp top and bottom.
     */
    private fun restorePadding(view: View) {
        view.setPadding(4.dp, 2.dp, 4.dp, 2.dp)
    }

    /**
     * Configures the icon size and radius for the current app and hides the top bars
     * when the config's app type applies to the current package.
     *
     * @return the icon size configuration.
     */
    private fun setIconSize(): SmartSuggestionIconSize {
        // Runs on every showAd, so when isNotBrowserApp is true the top bars are hidden again with
        // each commit.
        return if (isNotBrowserApp(smartSuggestionConfig?.appType, mCurrentPackage)) {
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

    /**
     * Zero padding, applied once in init() to the untyped list; setupViews restores padding for
     * other layouts.
     */
    private fun setPaddingAsPerOldLayout(view: View) {
        view.setPadding(0, 0, 0, 0)
    }

    /**
     * Selects the UI type for the provided view type
     * and applies the corresponding layout configuration.
     */
    private fun setUIType(viewType: String) {
        // An unknown view type leaves NEW_UI in place. For details cards the list turns vertical,
        // and the row count becomes the screen-share count capped by the card value, or the card
        // value capped at 5; for example, maxCount 8 with no share gives 5. Detailed tiles work
        // the same way with the icon value and a cap of 4.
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
                val reverseLayout = smartSuggestionConfig.reverseListForDetailsCardUi
                binding.rvCalsaRenContent.layoutManager =
                    LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, reverseLayout)
                val layoutParams = binding.rvCalsaRenContent.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = 2.dp
                binding.rvCalsaRenContent.layoutParams = layoutParams
                PaddingConfig.setCardPaddingPx(if (maxScreenHeightPercentage != -1) {
                    getHorizontalAdCountForBrowserUI(maxScreenHeightPercentage).coerceAtMost(
                        PaddingConfig.getCardPaddingPx(),
                    )
                } else {
                    PaddingConfig.getCardPaddingPx().coerceAtMost(MAX_ICON_PADDING)
                })
            }

            PRODUCTS_CARD_VIEW_TYPE -> {
                whichUIToBeShown = SmartSuggestionUiType.PRODUCTS_CARD
                untypedStateCalsaRenAdapter.setUiType(SmartSuggestionUiType.PRODUCTS_CARD)
            }

            PLAY_STORE_VERTICAL_UI -> {
                whichUIToBeShown = SmartSuggestionUiType.DETAILED_TILES_CARD
                untypedStateCalsaRenAdapter.setUiType(SmartSuggestionUiType.NEW_UI)
                typedStateCalsaRenAdapter.setUiType(SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI)
                // Typed results in detailed tiles list vertically, with a divider when the
                // drawable exists.
                binding.rvCalsaRenContentTypingState.apply {
                    layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                    val selectedItemDrawable = ContextCompat.getDrawable(mContext, R.drawable.listDivider)
                    val dividerItemDecorator = selectedItemDrawable?.let { DrawableDividerDecoration(it) }
                    dividerItemDecorator?.let { addItemDecoration(it) }
                    val newLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    newLayoutParams.topMargin = 2.dp
                    layoutParams = newLayoutParams
                }
                PaddingConfig.setIconPaddingPx(if (maxScreenHeightPercentage != -1) {
                    getHorizontalAdCountForBrowserUI(maxScreenHeightPercentage).coerceAtMost(
                        PaddingConfig.getIconPaddingPx(),
                    )
                } else {
                    PaddingConfig.getIconPaddingPx().coerceAtMost(MAX_ICON_APP_NAME_PADDING)
                })
            }
        }
    }

    /**
     * lastLoadedText lives only in this closure, so each call keeps its own tracking. With a 300
     * ms interval, typing "s", "sh", "sho" quickly loads "sho" once, after a 300 ms pause. The
     * first emission, a cleared field, or the text just loaded loads at once. Collection runs in
     * scope and stops when scope is cancelled.
     */
    private fun setupTypingObserver() {
        var lastLoadedText: String? = null
        val typingState: suspend (String) -> Unit = { text ->
            untypedStateCalsaRenAdapter.updateSearchText(
                currentText = text,
                shouldRefresh = true,
            )
            typedStateCalsaRenAdapter.updateSearchText(
                currentText = text,
                shouldRefresh = true,
            )
        }
        // Every keystroke reaches both adapters right away with shouldRefresh = true. Only values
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
                    if (lastLoadedText == it.value) {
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
                    currentText = it.value,
                )
                typedStateCalsaRenAdapter.updateSearchText(
                    currentText = it.value,
                )
                // Recorded before loading, so a re-emitted copy of this text, such as from
                // onLanguageChange, skips the delay.
                lastLoadedText = it.value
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
        // Shows the panel and applies the top-bar and strip rules before the per-type adapter
        // setup. For DETAILED_TILES_CARD both SmartSuggestionAdapters are configured whatever
        // adapter was passed: the untyped one as NEW_UI and the typed one as BROWSER_UI. OLD_UI
        // changes only the icon size.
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

    /**
     * miAds needs the mi-ads pref. webSearch and recentWebSearch are allowed in the VERTICAL
     * typing state or any browser UI, and clipBoardText only in browser UIs; every other type
     * passes. For example, webSearch in HORIZONTAL outside browser UIs is rejected in both states.
     */
    private fun shouldAddSource(
        sourceType: String,
        isTypingState: Boolean,
    ): Boolean {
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
     * Never shown in the typed detailed-tiles list. Otherwise true when the terms are unanswered
     * or declined, an InstalledAppsProvider exists, and the config enables installed apps.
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
        // mAdapterList is replaced by a copy that is also the submitted list, so later changes to
        // the caller's list do not shift click positions.
        mAdapterList = adList
        val currentList = ArrayList(mAdapterList)
        mAdapterList = currentList
        setupViews(adapter, uiType, recyclerView)
        adapter.submitList(currentList) {
            // Cancelling inside the commit callback keeps a delayed skeleton from overwriting the
            // real list.
            skeletolJob?.cancel()
            skeletolJob = null
            recyclerView.scrollToPosition(0)
        }
        adapter.setIconSize(setIconSize())
    }

    private fun updateUiTypeOfSmartSuggestionToNew(suggestionsAdapter: SmartSuggestionAdapter, uiType: SmartSuggestionUiType) {
        // Padding always goes to rvCalsaRenContent, whichever adapter is updated.
        suggestionsAdapter.setUiType(uiType)
        restorePadding(binding.rvCalsaRenContent)
    }

    private fun showTapLocked() {
        // Restarting cancels the previous timer, so the overlay stays a full 3 s after the latest
        // tap. Alpha 153 of 255 tints it at 60 percent of the background colour; a background that
        // is not a plain colour gives a transparent tint.
        showTapLockedJob?.cancel()
        showTapLockedJob = scope.launch {
            BobbleCoreSDK.appController.performVibration(binding.tapLockedBlurView)
            val color = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
            val colorWithOpacity = ColorUtils.setAlphaComponent(color, 153)
            binding.tapLockedBlurView.visibility = VISIBLE
            binding.tapLockedBlurView.setupWith(binding.blurRootView)
                .setOverlayColor(colorWithOpacity)
                .setBlurRadius(6f)
                .setBlurAutoUpdate(true)
            delay(3000)
            removeTapLocked()
        }
    }

    private fun showVerticalView() {
        // Acts only when the vertical list is not already visible. INVISIBLE keeps its space in
        // the layout until resizeAnimation makes it visible on the first frame.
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
        suggestionsAdapter: SmartSuggestionAdapter,
        uiType: SmartSuggestionUiType,
        isTypingState: Boolean
    ) {
        // The parameter mAdapterList shadows the field, which is only set later in showAd.
        // VERTICAL outside browser UIs and PRODUCTS_CARD with fewer than 3 items returns after
        // showing the container and changes nothing else. An empty list shows the error screen.
        try {
            errorView?.visibility = GONE
            unTypedState.visibility = VISIBLE
            if (suggestionSource == SmartSearchVariant.VERTICAL && mAdapterList.size < 3 && !isBrowserUi(whichUIToBeShown) && whichUIToBeShown != SmartSuggestionUiType.PRODUCTS_CARD) return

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
            miAds = mAdapterList.filter {
                it.smartSuggestionItem is MiAdSuggestionItem
            }.map { (it.smartSuggestionItem as MiAdSuggestionItem).adData }

            if (suggestionSource == SmartSearchVariant.VERTICAL && !isBrowserUi(whichUIToBeShown) && whichUIToBeShown != SmartSuggestionUiType.PRODUCTS_CARD) {
                mVerticalAdapter?.updateList(mAdapterList)
                showVerticalView()
            } else {
                val list = mutableListOf<AdListItem>().apply { addAll(mAdapterList) }
                if (shouldShowInstalledAppsPermission(isTypingState)) {
                    // When the permission placeholder is due, browser UIs set aside the last item
                    // (only if there are at least 2) and put the placeholder at index 1; other UIs
                    // put it at index 0. For example, browser [A, B, C, D] becomes [A, P, B, C]
                    // with D set aside.
                    if (isBrowserUi(whichUIToBeShown)) installedAppReplacementSuggestion = if (list.size > 1) list.removeAt(list.lastIndex) else null
                    val position = whichUIToBeShown.takeIf { isBrowserUi(it) }?.let { 1 } ?: 0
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
        // Error height is 116 dp for NEW_UI, 109 dp when isNotBrowserApp is true, and 78 dp
        // otherwise; each call logs an error-shown event.
        inflateErrorView()
        state.visibility = INVISIBLE
        binding.rvSmartSearch.visibility = GONE
        errorView?.visibility = VISIBLE
        EventLoggerFactory.createEventLogger("kb_home").logSmartSuggestionErrorShown("kb_home", placementId)
        errorView?.run {
            val params = layoutParams as ConstraintLayout.LayoutParams
            if (uiType == SmartSuggestionUiType.NEW_UI) params.height = 116.dp
            else if (isNotBrowserApp(smartSuggestionConfig?.appType, mCurrentPackage)) params.height = 109.dp
            else params.height = 78.dp
            layoutParams = params
        }
    }

    private fun showLoaderSkeleton(
        suggestionsAdapter: SmartSuggestionAdapter,
        uiType: SmartSuggestionUiType,
        untypedStateView: RecyclerView
    ) {
        // The placeholder count is maxSuggestionCount, capped by the forced limit in browser UIs;
        // the rows always go to untypedStateCalsaRenAdapter.
        setupViews(suggestionsAdapter, uiType, untypedStateView)
        val previewCount = PaddingConfig.maxSuggestionCount()
        val maxRows = if (isBrowserUi(uiType)) minOf(PaddingConfig.maxSuggestionCount(), forceMaxVerticalLimit ?: PaddingConfig.maxSuggestionCount()) else previewCount
        val list = (0 until maxRows).map { AdListItem(PlainSuggestionItem(), false, null) }.toList()
        untypedStateCalsaRenAdapter.submitList(list)
    }

    private fun updateSubOrderingListSources(
        orderItem: SmartSuggestionConfig.OrderItem,
        sourceMap: Map<String, SuggestionProvider>,
        isTypingState: Boolean
    ): List<SuggestionSourceEntry> {
        // Keeps sub-items that pass shouldAddSource and were built, in config order; items missing
        // from the map are dropped without notice.
        return buildList {
            orderItem.subOrderingList?.forEach { subItem ->
                if (shouldAddSource(subItem.type, isTypingState)) {
                    sourceMap[subItem.uniqueKey]?.let { source ->
                        add(SuggestionSourceEntry(subItem.type, source, subItem.maxCount))
                    }
                }
            }
        }
    }

    /**
     * Per-package data overrides the campaign's deeplink, click URL and action type for the
     * current host package. A valid deeplink opens through OpenDeepLinkInMain. Otherwise, chatbot
     * campaigns close the keyboard and run DirectSharingSetup, and the rest open the click URL in
     * the campaign's preferred app.
     */
    override fun handleBobbleAdClick(campaignAdModel: CampaignAdModel, clickId: String) {
        val deeplink = campaignAdModel.packageBasedData[mCurrentPackage]?.deeplink
            ?: campaignAdModel.deeplink
        val deeplinkInterface = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()

        if (deeplink != null && deeplinkInterface?.isValidDeeplink(deeplink) == true) {
            scope.launch {
                OpenDeepLinkInMain(deeplinkInterface, this@QuickSearchView, deeplink, clickId).invoke()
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
                    preferredPackageName = campaignAdModel.appPackageName,
                    redirectType = actionType,
                    url = clickURL,
                    currentPackage = mCurrentPackage,
                    context = mContext,
                    clickId = clickId
                )
                // For one hard-coded host package, the keyboard is also hidden after the URL
                // opens.
                if (mCurrentPackage == "in.amazon.mShop.android.shopping") DirectAdsSDK.adsAppInterface.hideKeyboard()
            }
        }
    }

    /**
     * Public entry for field text. Text that equals the last accepted text after trimming,
     * ignoring case, is dropped, so "Shoes " after "shoes" does nothing. Otherwise the text
     * becomes both mLastTypedText and mTextOnField and is emitted.
     */
    fun handleTextInput(typedText: String) {
        val word = typedText.removeZeroWidthSpaces()
        // A pending searched-text flag consumes this call and is cleared.
        if (mIsSearchedTextClick) return (run {
            mIsSearchedTextClick = false
        })

        if (word.trim().equals(mLastTypedText.trim(), ignoreCase = true)) return

        mLastTypedText = word
        mTextOnField = word
        scope.launch {
            userInputFlow.emit(mLastTypedText)
        }
    }

    /**
     * Reports on the inflated root, not this view, and gives false once onDetachedFromWindow has
     * cleared parentView.
     */
    fun isVisible(): Boolean = parentView?.visibility == View.VISIBLE

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // check can show or not.
        val data = DirectAdsSDK.adsAppInterface.adServiceInstance?.placementManager?.canShowQuickSearchView(
            mCurrentPackage,
            DirectAdsSDK.adsAppInterface.fieldTypeWithHint, false, isPortrait
        )
        // A null answer from the placement manager, including when no ad service exists, hides the
        // panel; canShow keeps the answer.
        canShow = data != null
        if (!canShow) {
            parentView?.let {
                it.visibility = GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Clusters decay only when nothing was clicked during this view's life. Once scope is
        // cancelled, coroutines launched on it with the default start never run, so the typing
        // observer and pending loads stop for good.
        super.onDetachedFromWindow()
        val adsServiceInstance = DirectAdsSDK.adsAppInterface.adServiceInstance
        if (eventLogger.clickedAds.isEmpty() && adsServiceInstance != null) {
            adsServiceInstance.adsLoader?.decayUnusedClusters(eventLogger.viewedAds)
        }
        allSuggestionSources.forEach { it.reset() }
        scope.cancel()
        DirectAdsSDK.adsAppInterface.showTopBars()
        initPayload.categoryDictionaryMapper.closeDictionary()
        parentView = null
        miAds.forEach {
            it.unregisterView()
            it.unregisterOnClickListener()
            it.unregisterImpressionListener()
        }
        miAds = emptyList()
    }

    /**
     * Forwards the flag to every provider and removes the lock overlay when turning it off. The
     * forced limit becomes 3 or null, and only an actual change triggers
     * refreshForConfigurationChanges.
     */
    fun setIsCustomisationEnabled(isCustomisationEnabled: Boolean) {
        this.isCustomisationEnabled = isCustomisationEnabled
        allSuggestionSources.forEach { it.setActive(isCustomisationEnabled) }
        if (!this.isCustomisationEnabled) removeTapLocked()
        val newVal = if (this.isCustomisationEnabled) 3 else null
        if (forceMaxVerticalLimit != newVal) {
            forceMaxVerticalLimit = newVal
            scope.launch {
                refreshForConfigurationChanges()
            }
        }
    }

    // Sets the visibility of a view in every constraint set of the motion layout
    fun setVisibility(viewId: Int, viewVisibility: Int) {
        // Views without a constraint in a set are skipped, and each set is applied to frameParent
        // right after it is changed.
        val frameParent = binding.frameParent
        for (constraintSetId in frameParent.constraintSetIds) {
            frameParent.getConstraintSet(constraintSetId)?.let { constraintSet ->
                constraintSet.getConstraint(viewId)?.propertySet?.visibility = viewVisibility
                constraintSet.applyTo(frameParent)
            }
        }
    }

    /**
     * Showing reapplies the top-bar rules for the config's UI name; hiding gives the top bars back
     * to the host.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            checkForTopBar(fromUiName(smartSuggestionConfig?.uiType))
        } else {
            DirectAdsSDK.adsAppInterface.showTopBars()
        }
    }

    /**
     * UpdateBlacklistedTypes runs in scope, so nothing happens once the view has been detached.
     */
    fun updateBlacklistTypes(blacklistedTypes: Set<String>) {
        scope.launch {
            UpdateBlacklistedTypes(blacklistedTypes, this@QuickSearchView).invoke()
        }
    }


    /**
     * Wraps a suggestion with its enabled flag, its click id or typed text, and its CTA option.
     */
    data class AdListItem(
        val smartSuggestionItem: SmartSuggestionItem,
        val isEnabled: Boolean,
        val clickId: String?,
        val playStoreCtaVisibilityOptions: PlayStoreCtaVisibilityOptions = PlayStoreCtaVisibilityOptions.DISABLE
    ) {
        /**
         * Equality looks only at the wrapped item, so wrappers that differ in flag, click id or
         * CTA option still compare equal.
         */
        override fun equals(other: Any?): Boolean {
            return other is AdListItem && other.smartSuggestionItem == smartSuggestionItem
        }

        override fun hashCode(): Int {
            var result = smartSuggestionItem.hashCode()
            result = 31 * result + isEnabled.hashCode()
            result = 31 * result + (clickId?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Reloads the category dictionary for the current package and stores its name for events. It
     * then re-emits the text straight into userInputFlow, bypassing handleTextInput's duplicate
     * check, so the typed list is rebuilt. The returned Job lets callers wait for this.
     */
    fun onLanguageChange(currentInputText: String): Job {
        return scope.launch {
            val categoryDictionaryMapper = initPayload.categoryDictionaryMapper
            categoryDictionaryMapper.loadCategoriesDictionary(mCurrentPackage)
            mDictName = initPayload.categoryDictionaryMapper.getDictName()
            userInputFlow.emit(currentInputText)
        }
    }

    /**
     * Vertical list clicks are logged as VERTICAL with uiType "vertical", using the click id the
     * adapter supplies.
     */
    override fun onSmartSuggestionClicked(
        suggestionItemWrapper: AdListItem,
        position: Int,
        clickId: String
    ) {
        onClickedEvent(
            suggestionItemWrapper,
            SmartSuggestionOrientation.VERTICAL,
            position,
            clickId,
            "vertical",
            isReversedLayout = isReversedLayoutForDetailsCardUI
        )
    }

    /**
     * Vertical list views are logged the same way as horizontal ones, as VERTICAL with uiType
     * "vertical".
     */
    override fun onSmartSuggestionViewed(suggestionItemWrapper: AdListItem, position: Int) {
        onViewedEvent(
            suggestionItemWrapper,
            SmartSuggestionOrientation.VERTICAL,
            position,
            "vertical",
            isReversedLayoutForDetailsCardUI
        )
    }

    /**
     * Does nothing while the view is GONE. Empty text rebuilds the non-typing list directly;
     * otherwise the text goes through userInputFlow so it passes the debounce and loadTypingState.
     */
    suspend fun refreshForConfigurationChanges() {
        if (visibility == GONE) return
        if (mTextOnField.isEmpty()) {
            loadNonTypingState()
        } else {
            userInputFlow.emit(mTextOnField)
        }
    }
}


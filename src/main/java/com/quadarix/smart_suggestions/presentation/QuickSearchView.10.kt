package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
import com.quadarix.smart_suggestions.data.ad_models.MiAdData
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionOrientation
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.utils.PlayStoreCtaVisibilityOptions
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger
import obmeren.SuggestionProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import calsaren.EventLoggerFactory
import ads.AdsInitPayload
import calsaren.ui.fromUiName
import databinding.QuickSearchBinding
import java.util.UUID

class QuickSearchView : LinearLayout, SuggestionAdapter.SuggestionListener {

    internal var mContext: Context

    private val installedAppPermissionFlow = MutableSharedFlow<Any?>()
    private val eventLogger: SmartSuggestionEventLogger = EventLoggerFactory.createEventLogger("kb_smart_suggestions")
    private var parentView: View? = null
    private var isCustomisationEnabled = false
    private var nonTypingCachedAds: List<AdListItem> = emptyList()

    var miAds: List<MiAdData> = emptyList()

    private var mLastTypedText = ""
    private var mTextOnField = ""
    private var canShow = true
    internal lateinit var initPayload: AdsInitPayload
    private lateinit var binding: QuickSearchBinding
    lateinit var theme: Resources.Theme
    internal lateinit var mCurrentPackage: String
    private var isPortrait: Boolean = true
    var errorView: View? = null
    var showTapLockedJob: Job? = null

    private var webSearchCharacterLimit: Int = 20
    private var webSearchTimeOut: Long = 750
    private var maxScreenHeightPercentage: Int = -1

    var skeletolJob: Job? = null
    /**
     * A new id is made for each view instance.
     */
    private val installedAppsRequestSessionId = UUID.randomUUID().toString()

    /**
     * replay = 1 hands the latest input to any collector that subscribes later.
     */
    private val userInputFlow = MutableSharedFlow<String>(replay = 1)

    /**
     * Any uncaught exception from a coroutine launched in this scope goes to an empty handler, so
     * it is dropped and never crashes the keyboard process.
     */
    private val scope = MainScope() + CoroutineExceptionHandler { _, _ -> }

    var languageCode = "en"
    internal var installedApps: List<AppInfo> = emptyList()
    private var isReversedLayoutForDetailsCardUI: Boolean? = null

    // Name of the loaded categories dictionary
    internal var mDictName: String = ""

    private var typingSuggestionSources: List<SuggestionSourceEntry> = emptyList()
    private var nonTypingSuggestionSources: List<SuggestionSourceEntry> = emptyList()
    private var allSuggestionSources: List<SuggestionProvider> = emptyList()
    private var forceMaxVerticalLimit: Int? = null

    private val smartSuggestionConfig: SmartSuggestionConfig?

    internal var blacklistedTypes: Set<String> = emptySet()

    /**
     * Lazy start means the loader runs only when first awaited or started.
     */
    internal val whatsAppPreferredPackageNameDeferred = scope.async(start = CoroutineStart.LAZY) {
       ContactPackageLoader(this@QuickSearchView).invoke(this)
    }

    private val whatsAppIconDrawableDeferred = scope.async(start = CoroutineStart.LAZY) {
        WhatsAppIconLoader(this@QuickSearchView).invoke(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        smartSuggestionConfig = null
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        smartSuggestionConfig = null
        init()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // check can show or not.
        val data = DirectAdsSDK.adsAppInterface.adServiceInstance?.placementManager?.canShowQuickSearchView(
            mCurrentPackage,
            DirectAdsSDK.adsAppInterface.getFieldTypeWithHint(), false, isPortrait
        )
        // The view stays showable only when the placement manager gives a non-null result, so a
        // missing ad service or placement manager also hides it.
        canShow = data != null
        if (!canShow) {
            parentView?.let {
                it.visibility = GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val adsServiceInstance = DirectAdsSDK.adsAppInterface.adServiceInstance
        // Unused clusters decay only when no ad was clicked in this session, and only while the ad
        // service exists.
        if (eventLogger.getClickedAds().isEmpty() && adsServiceInstance != null) {
            adsServiceInstance.getAdsLoader()?.decayUnusedClusters(eventLogger.getViewedAds())
        }
        allSuggestionSources.forEach { it.reset() }
        // After this the scope is cancelled for good, so later launches and the lazy loaders in
        // this view never run.
        scope.cancel()
        DirectAdsSDK.adsAppInterface.showTopBars()
        initPayload.categoryDictionaryMapper.closeDictionary()
        parentView = null
        // Each ad releases its view, click and impression listeners before the list is cleared.
        miAds.forEach {
            it.unregisterView()
            it.unregisterOnClickListener()
            it.unregisterImpressionListener()
        }
        miAds = emptyList()
    }

    fun setIsCustomisationEnabled(isCustomisationEnabled: Boolean) {
        this.isCustomisationEnabled = isCustomisationEnabled
        allSuggestionSources.forEach { it.isActive = isCustomisationEnabled }
        if (!this.isCustomisationEnabled) removeTapLocked()
        // Customisation caps the vertical list at 3 items. Without it there is no forced cap, and
        // the layout refreshes only when this value actually changes.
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
        val frameParent = binding.frameParent
        for (constraintSetId in frameParent.constraintSetIds) {
            frameParent.getConstraintSet(constraintSetId)?.let { constraintSet ->
                constraintSet.getConstraint(viewId)?.propertySet?.visibility = viewVisibility
                constraintSet.applyTo(frameParent)
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            // Both constructors here set smartSuggestionConfig to null, so fromUiName gets null.
            checkForTopBar(fromUiName(smartSuggestionConfig?.uiType))
        } else {
            // Any visibility other than VISIBLE brings the top bars back.
            DirectAdsSDK.adsAppInterface.showTopBars()
        }
    }

    fun updateBlacklistTypes(blacklistedTypes: Set<String>) {
        scope.launch {
            UpdateBlacklistedTypes(blacklistedTypes, this@QuickSearchView).invoke(this)
        }
    }


    data class AdListItem(
        val smartSuggestionItem: SmartSuggestionItem,
        val isEnabled: Boolean,
        val clickId: String?,
        val playStoreCtaVisibilityOptions: PlayStoreCtaVisibilityOptions = PlayStoreCtaVisibilityOptions.DISABLE
    ) {
        /**
         * Two items are equal whenever they wrap equal suggestions, whatever their isEnabled,
         * clickId or Play Store CTA options.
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
     * The returned Job lets callers wait until the dictionary has reloaded.
     */
    fun onLanguageChange(currentInputText: String): Job {
        return scope.launch {
            val categoryDictionaryMapper = initPayload.categoryDictionaryMapper
            // The dictionary must be loaded before its name is read and before the input is
            // re-emitted, so the new query runs against the new language.
            categoryDictionaryMapper.loadCategoriesDictionary(mCurrentPackage)
            mDictName = initPayload.categoryDictionaryMapper.getDictName()
            userInputFlow.emit(currentInputText)
        }
    }

    data class SearchInput(val inputText: String, val intentOutputs: List<IntentOutput>)

    data class SuggestionSourceEntry(
        val type: String,
        val source: SuggestionProvider,
        val index: Int
    ) {
        /**
         * For example, a source of class Foo at index 2 prints as "Foo - 2".
         */
        override fun toString(): String {
            return "${source::class.java.simpleName} - $index"
        }
    }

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
            isReversedLayoutForDetailsCardUI
        )
    }

    override fun onSmartSuggestionViewed(suggestionItemWrapper: AdListItem, position: Int) {
        onViewedEvent(
            suggestionItemWrapper,
            SmartSuggestionOrientation.VERTICAL,
            position,
            "vertical",
            isReversedLayoutForDetailsCardUI
        )
    }

    suspend fun refreshForConfigurationChanges() {
        // A hidden view skips the refresh. Empty field text loads the non-typing state, and any
        // other text is re-sent as input.
        if (visibility == GONE) return
        if (mTextOnField.isEmpty()) {
            loadNonTypingState()
        } else {
            userInputFlow.emit(mTextOnField)
        }
    }
}

package com.quadarix.smart_suggestions.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.LinearLayoutManager
import ads.AdsInitPayload
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.enums.ClientType
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionOrientation
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import com.quadarix.smart_suggestions.data.utils.PlayStoreCtaVisibilityOptions
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger
import databinding.QuickSearchBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import calsaren.EventLoggerFactory
import placement.PlacementIdLoader
import obmeren.SuggestionProvider
import res.IdRes
import theme.colors.ThemeColorUtils
import ad.analytics.isBrowserUi
import java.util.regex.Pattern

/**
 * Hosts a vertical suggestion list and two horizontal smart suggestion lists, one for the untyped
 * state and one for the typed state, each with its own adapter.
 */
internal class QuickSearchView @JvmOverloads constructor(
    context: Context,
    private val scope: CoroutineScope,
    private val whatsAppIconDrawableDeferred: Deferred<Drawable?>,
    private val eventLogger: SmartSuggestionEventLogger,
    private val smartSuggestionConfig: SmartSuggestionConfig?,
) : LinearLayout(context), SuggestionAdapter.SuggestionListener {
    private lateinit var binding: QuickSearchBinding
    private var isReversedLayoutForDetailsCardUI: Boolean? = null
    private var mVerticalAdapter: SuggestionAdapter? = null
    private var parentView: View? = null
    private var pattern: Pattern? = null
    private var placementId: String? = null
    private var searchVariantType: SmartSearchVariant? = null
    private var skeletolJob: Job? = null
    private lateinit var typedStateCalsaRenAdapter: CalsaRenAdapter
    private var typingStateDebounceInterval: Int? = null
    private lateinit var untypedStateCalsaRenAdapter: CalsaRenAdapter
    private var placementName: String = ""
    private var whichUIToBeShown: SmartSuggestionUiType = SmartSuggestionUiType.NEW_UI
    private var enableEmojiNumberBar: Boolean = true
    private var webSearchCharacterLimit: Int = 0
    private var webSearchTimeOut: Long = 0
    private var maxScreenHeightPercentage: Int = 0
    var installedApps: List<AppInfo>? = null
    private var mContext: Context = context
    /**
     * Must be assigned before init() runs, because the vertical adapter is built with it; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mCurrentPackage: String
    /**
     * Must be assigned before init() runs, because both smart suggestion adapters are built with
     * it.
     */
    lateinit var initPayload: AdsInitPayload

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        binding = QuickSearchBinding.inflate(LayoutInflater.from(context), this, true)
        parentView = binding.root

        binding.rvVerticalSuggestions.layoutManager = LinearLayoutManager(mContext)

        val isLightTheme = DirectAdsSDK.getAdsAppInterface().isLightTheme
        mVerticalAdapter = SuggestionAdapter(
            mContext, isLightTheme, ArrayList(), mCurrentPackage, installedApps, this
        )
        binding.rvVerticalSuggestions.adapter = mVerticalAdapter
        // With no item animator, list updates are drawn directly, without change animations.
        binding.rvVerticalSuggestions.itemAnimator = null

        binding.dismissButton.setOnClickListener {
            DirectAdsSDK.getAdsAppInterface().onDismissButtonClicked()
            // Only this client plays the dismiss animation; every other client just notifies the
            // app interface and the view stays as it is.
            if (DirectAdsSDK.clientType == ClientType.BOBBLE) {
                binding.motionLayout.setTransition(IdRes.dismissStart, IdRes.dismissEnd)
                binding.motionLayout.transitionToEnd()
            }
        }
        untypedStateCalsaRenAdapter = CalsaRenAdapter(
            scope,
            this::onSmartSuggestionClicked,
            whatsAppIconDrawableDeferred,
            whichUIToBeShown,
            initPayload,
            smartSuggestionConfig?.appType
        )

        typedStateCalsaRenAdapter = CalsaRenAdapter(
            scope,
            this::onSmartSuggestionClicked,
            whatsAppIconDrawableDeferred,
            whichUIToBeShown,
            initPayload,
            smartSuggestionConfig?.appType
        ).also {
            // Both horizontal adapters report item events as HORIZONTAL viewed events, with the UI
            // type read at event time.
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

        // Only items whose Play Store CTA visibility is HIGH_CONFIDENCE log the high-confidence
        // event; all others are ignored.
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
        // Stays hidden until content is shown.
        parentView?.visibility = View.GONE
        // Matches a single '-', '\\', '|' or ':' character.
        pattern = Pattern.compile("[-\\\\|:]")

        // Hide the view once a transition has ended away from its start state
        binding.motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
                // Also fires when a transition settles back at its start; progress 0 means the
                // view stays visible.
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
        // Must run after both smart suggestion adapters exist, since it sets their width
        // percentage and launches the skeleton on the untyped list.
        initializeViewProperties()
        initTheme()

        // Resolve the placement id, log the panel opening, then load the suggestions
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            placementId = PlacementIdLoader.loadPlacementId(placementName)
            EventLoggerFactory.createEventLogger("kb_home")
                .logSmartSuggestionPanelOpened(placementId, smartSuggestionConfig?.enableBrowserCtrEnhancements)

            processData()
        }
    }

    private fun initTheme() {
        setBackgroundColor(ThemeColorUtils.getThemeBackgroundColor(mContext))
    }

    private fun initializeViewProperties() {
        // With a null config none of these fields are set: the width percentage, timeout, limits
        // and debounce keep their defaults, and no skeleton job is launched.
        smartSuggestionConfig?.apply {
            searchVariantType = smartSearchVariant
            PaddingConfig.setCardPaddingPx(maxCount)
            PaddingConfig.setIconPaddingPx(maxCount)
            // The qualified receiver is needed because inside apply the bare name resolves to the
            // config's own property.
            this@QuickSearchView.maxScreenHeightPercentage = this.maxScreenHeightPercentage
            setUIType(this.uiType)

            // Only browser UI types carry a reversed-layout flag; other types pass null to every
            // viewed event.
            isReversedLayoutForDetailsCardUI =
                if (whichUIToBeShown.isBrowserUi()) {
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
                if (DirectAdsSDK.getCalsaRenCoreConfig().getEnableLoaderDelay()) {
                    delay(500)
                }
                showLoaderSkeleton(untypedStateCalsaRenAdapter, whichUIToBeShown, binding.rvCalsaRenContent)
            }
        }
    }

    class SearchInput(
        val inputText: String,
        val intentOutputs: List<Any>
    )

    /**
     * toString gives the provider's simple class name and the index, e.g. a provider of class Foo
     * at index 2 prints "Foo - 2".
     */
    data class SuggestionSourceEntry(
        val type: String,
        val source: SuggestionProvider,
        val index: Int
    ) {
        override fun toString(): String {
            return "${source.javaClass.simpleName} - $index"
        }
    }
}

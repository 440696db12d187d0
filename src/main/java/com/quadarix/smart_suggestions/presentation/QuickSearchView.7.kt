package com.quadarix.smart_suggestions.presentation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionOrientation
import com.quadarix.smart_suggestions.data.utils.PlayStoreCtaVisibilityOptions
import com.quadarix.smart_suggestions.data.utils.PlayStoreVerticalCtaConfigurations
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger
import app.prefs.SmartSuggestionPrefs
import databinding.QuickSearchViewBinding
import obmeren.SuggestionProvider
import calsaren.SuggestionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("ClickableViewAccessibility")
class QuickSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val smartSuggestionConfig: SmartSuggestionConfig? = null,
) : SuggestionAdapter.SuggestionListener, LinearLayout(context, attrs) {


    private lateinit var binding: QuickSearchViewBinding
    private lateinit var mCurrentPackage: String
    private lateinit var searchVariantType: SmartSearchVariant
    private var allSuggestionSources: List<SuggestionProvider> = emptyList()
    private var placementType: AppType? = null
    private var isCustomisationEnabled: Boolean = false
    private var enableMiAds: Boolean = false
    private var lastCLickedTime: Long = 0L
    private var playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings =
        PlayStoreTypingStateCtaSettings()
    private var languageCode: String = ""
    private var mDictName: String = ""
    private var mLastTypedText: String = ""
    private var nonTypingCachedAds: List<AdListItem> = emptyList()
    private val scope: CoroutineScope = MainScope()
    private val eventLogger = SmartSuggestionEventLogger()

    /**
     * An empty list is returned as is, so no CTA option is applied when there is nothing to show.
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

            // Only the first item can be upgraded to HIGH_CONFIDENCE, and only when it matches the
            // current field text. Every other item keeps whatever CTA option it already had.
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

            // Every item is set to GENERIC first, then the first item alone may be raised to
            // HIGH_CONFIDENCE. A three-item list gives HIGH, GENERIC, GENERIC, or all GENERIC if
            // the match fails.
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

    private var mTextOnField: String = ""
    private fun onClickedEvent(
        adItem: AdListItem,
        orientation: SmartSuggestionOrientation,
        position: Int,
        clickId: String,
        uiType: String,
        isHighConfidence: Boolean? = null,
        isReversedLayout: Boolean? = null
    ) {
        // The coroutine runs on the main scope while the click is logged straight away, so the log
        // entry does not wait for the provider calls.
        scope.launch {
            // Only providers whose default categories include the item's runtime class are told
            // about the click.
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
            // A null package name ends the coroutine after the providers are notified, so the ads
            // loader hears only about items that have a package.
            val packageName = adItem.smartSuggestionItem.packageName ?: return@launch
            DirectAdsSDK.adsAppInterface.adServiceInstance?.getAdsLoader()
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

    override fun onItemClickListener(position: Int) {
        // In customisation mode a tap only shows the lock hint and never runs the click.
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
            // Extra suggestions are fetched only when the logger reports that the view was
            // recorded.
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

    private fun openInstalledAppWithPackageName(packageName: String?) {
        // A null or empty package name does nothing. A package with no launch intent is also
        // skipped quietly.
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

    private fun openTargetApplication(target: Any?) {
        // Targets of any other type are ignored.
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

    private suspend fun processData() {
        // searchVariantType is lateinit and first set here. Click and view events that read it
        // before this runs throw UninitializedPropertyAccessException.
        withContext(Dispatchers.Default) {
            placementType = SuggestionUtils.resolveAppType(smartSuggestionConfig?.appType, mCurrentPackage)
            searchVariantType = getAdsVariantType(smartSuggestionConfig?.searchSuggestionDisplayMode)
            enableMiAds = SmartSuggestionPrefs.instance.enableMiAds.getOnce() ?: false
            // The prefs are read before the sources and panels are built, so the steps below see
            // the stored CTA and ads settings.
            playStoreTypingStateCtaSettings =
                SmartSuggestionPrefs.instance.playStoreTypingStateCtaSettings.getOnce()
                    ?: PlayStoreTypingStateCtaSettings()
            buildSourceList()
            // Installed apps and dictionaries load on the main scope without being awaited, so the
            // typing steps below can run before they finish.
            scope.launch {
                LoadInstalledApps(this@QuickSearchView)
            }
            scope.launch {
                LoadDictionaries(this@QuickSearchView)
            }
            loadNonTypingState()
            setupTypingObserver()
            // This replays the text already in the field, so suggestions match input typed before
            // setup finished.
            handleTextInput(mTextOnField)
        }
    }

    private fun refreshSearchAds(existingSuggestions: List<AdListItem>) {
        // Any typed text uses the configured variant. Empty text falls back to the cached
        // non-typing ads shown horizontally.
        if (mLastTypedText.length >= 1) {
            loadAdsPanel(existingSuggestions, searchVariantType, true)
        } else {
            loadAdsPanel(nonTypingCachedAds, SmartSearchVariant.HORIZONTAL, false)

        }
    }

    private var showTapLockedJob: Job? = null

    private fun removeTapLocked() {
        // The pending job is cancelled first, so a delayed show cannot bring the view back after
        // it was hidden.
        showTapLockedJob?.cancel()
        binding.tapLockedView.visibility = GONE
    }


    class SearchInput(val inputText: String, val intentOutputs: List<*>)


    data class SuggestionSourceEntry(
        val type: String,
        val source: SuggestionProvider,
        val index: Int
    ) {
        override fun toString(): String {
            // This gives, for example, "ProviderClass - 2" for index 2.
            return "${source::class.java.simpleName} - $index"
        }
    }

    @SuppressLint("RestrictedApi")
    private fun resizeAnimation(fromView: View, toView: View, expectedToViewHeight: Int? = null) {
        val mExpectedHeight = expectedToViewHeight ?: getExpectedHeight(toView)
        // This animates from fromView's current height to the target height over 100 ms, for
        // example 120 to 300 px.
        val va = ValueAnimator.ofInt(fromView.height, mExpectedHeight).setDuration(100)
        va.addUpdateListener {
            val updatedValue = it.animatedValue as Int
            toView.layoutParams.height = updatedValue
            toView.requestLayout()
            // The visibility swap happens inside the update listener, so it takes effect on the
            // first frame and repeats on every frame after.
            fromView.visibility = GONE
            toView.visibility = VISIBLE
        }
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.play(va)
        animatorSet.start()
    }

}

package com.quadarix.smart_suggestions.presentation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ads.AdsInitPayload
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionOrientation
import com.quadarix.smart_suggestions.data.networking.DirectAdsApiCaller
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.data.utils.PlayStoreCtaVisibilityOptions
import com.quadarix.smart_suggestions.domain.ObmeRenCategoryMapper
import databinding.QuickSearchBinding
import obmeren.CampaignAdSource
import obmeren.ClipboardSuggestionSource
import obmeren.ContactSuggestionProvider
import obmeren.DummyAdSource
import obmeren.ObmeRenProvider
import obmeren.ObmeRenSuggestionProvider
import obmeren.EngagementBobbleAdsSource
import obmeren.InstalledAppsProvider
import obmeren.MiAdsSource
import obmeren.RecentWebSearchSuggestions
import obmeren.SmartAdProvider
import obmeren.SuggestionProvider
import obmeren.WebSearchSource
import obmeren.WebSearchSuggestionProvider
import eq.y_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import suggestionitems.ClipboardItem
import suggestionitems.ContactItem
import suggestionitems.ContactPermissionItem
import suggestionitems.DummyAdItem
import suggestions.InstalledAppItem
import suggestionitems.PrivacyPolicyItem
import calsaren.SuggestionUtils
import java.util.UUID

class QuickSearchView : LinearLayout, SuggestionSourceManager.SourceListener {
    private lateinit var binding: QuickSearchBinding

    private val smartSuggestionConfig: SmartSuggestionConfig?

    private val scope: CoroutineScope
    private lateinit var initPayload: AdsInitPayload

    private var adsApiCaller = DirectAdsApiCaller()

    private lateinit var obmeRenCategoryDictionaryMapper: ObmeRenCategoryMapper

    private lateinit var untypedStateCalsaRenAdapter: CalsaRenAdapter

    private lateinit var mCurrentPackage: String

    internal var mContext: Context
    private var mAdapterList: List<AdListItem> = listOf()

    private var webSearchTimeOut: Long = 0

    private var isPortrait: Boolean = true
    val installedAppPermissionFlow: y_2<Boolean>
    private var installedAppReplacementSuggestion: AdListItem? = null
    private lateinit var installedApps: List<AppInfo>

    private var webSearchCharacterLimit: Int = 0
    private var isReversedLayoutForDetailsCardUI: Boolean? = null

    private var nonTypingCachedAds: List<AdListItem> = listOf()
    private val installedAppsRequestSessionId: String
    private val whatsAppPreferredPackageNameDeferred: Deferred<String?>

    private fun createSourceForType(
        type: String,
        sourceConfig: SuggestionProvider.Config
    ): SuggestionProvider? {
        var source: SuggestionProvider? = null
        // Shadows the nullable property with a non-null local, so without a config no source is
        // built for any type.
        val smartSuggestionConfig = smartSuggestionConfig ?: return null
        when (type) {
            "internalAds" -> {
                // Without an ad service there is no internal-ads source at all, not even the
                // CampaignAdSource fallback.
                val adServiceInstance = DirectAdsSDK.adsAppInterface.adServiceInstance ?: return null
                source = when {
                    // A null flag counts as false and falls through to CampaignAdSource.
                    smartSuggestionConfig.enableBrowserCtrEnhancements == true -> {
                        SmartAdProvider(
                            sourceConfig,
                            scope,
                            initPayload.browserCtrRepository,
                            adServiceInstance,
                            adsApiCaller,
                            smartSuggestionConfig.shouldReplaceAlternateTitle
                        )
                    }

                    else -> {
                        CampaignAdSource(
                            sourceConfig,
                            scope,
                            adServiceInstance,
                            adsApiCaller,
                            smartSuggestionConfig.shouldReplaceAlternateTitle
                        )
                    }
                }
            }

            "clipBoardText" -> source =
                ClipboardSuggestionSource(
                    config = sourceConfig,
                    scope = scope,
                    clipBoardData = DirectAdsSDK.clipBoardData
                )

            "installedApps" -> source = InstalledAppsProvider(
                config = sourceConfig,
                scope = scope,
                requestPermissionFlow = installedAppPermissionFlow,
                sessionId = installedAppsRequestSessionId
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
                contactRepository = initPayload.contactRepository,
                showPermissionItem = canAddPermissionItem(),
                shouldUseLiveList = isPortrait
            )

            "obmeRen" -> {
                source = when {
                    smartSuggestionConfig.enableBrowserCtrEnhancements == true -> {
                        ObmeRenSuggestionProvider(
                            sourceConfig,
                            scope,
                            initPayload.browserCtrRepository,
                            adsApiCaller
                        )
                    }

                    else -> {
                        ObmeRenProvider(
                            sourceConfig,
                            scope,
                            obmeRenCategoryDictionaryMapper,
                            adsApiCaller
                        )
                    }
                }
            }

            "miAds" -> source = MiAdsSource(sourceConfig, scope)
            "engagementBobbleAds" -> source = EngagementBobbleAdsSource(sourceConfig, scope, null)
            "recentWebSearch" -> source = RecentWebSearchSuggestions(sourceConfig, scope)
            "preferredSuggestions" -> source = WebSearchSource(sourceConfig, scope)
            "popularApps" -> source = DummyAdSource(sourceConfig, scope)
        }
        // An unrecognised type leaves source null, so the caller gets null.
        return source
    }

    private fun executeClick(position: Int) {
        try {
            // Bounds are checked against the current list because a click can arrive for a
            // position that earlier removals have shifted out of range.
            if (position < 0 || position >= mAdapterList.size) return
            // One click id is shared by the logged event and the handler below, so both can be
            // matched.
            val clickId = UUID.randomUUID().toString()
            val isHighPlayStoreConfidence =
                mAdapterList[position].playStoreCtaVisibilityOptions == PlayStoreCtaVisibilityOptions.HIGH_CONFIDENCE
            // The click event is logged before handling, so it is recorded even if the handler
            // throws.
            onClickedEvent(
                mAdapterList[position],
                SmartSuggestionOrientation.HORIZONTAL,
                position,
                clickId,
                getCurrentUiType(),
                isHighPlayStoreConfidence,
                isReversedLayout = isReversedLayoutForDetailsCardUI
            )
            // No else branch: other item types only log the event.
            when (val clickItem = mAdapterList[position].smartSuggestionItem) {
                is BobbleAdItem -> handleBobbleAdClick(clickItem.campaignAdModel, clickId)

                is InstalledAppItem -> {
                    openTargetApplication(clickItem.installedApp)
                }

                is DummyAdItem -> {
                    // An installed app always wins. A null or empty appId opens the click URL, and
                    // any other appId opens the Play Store.
                    if (isInstalledApplication(clickItem.dummyAd.appId)) {
                        openTargetApplication(clickItem.dummyAd)
                    } else if (clickItem.dummyAd.appId.isNullOrEmpty()) {
                        SuggestionUtils.openUrlWithPreferredApp(
                            null,
                            null,
                            clickItem.dummyAd.clickURL,
                            mCurrentPackage,
                            mContext,
                            clickId
                        )
                    } else {
                        SuggestionUtils.openPlayStore(clickItem.dummyAd.appId, mContext)
                    }
                }

                is ContactItem -> {
                    scope.launch {
                        AddContactToRecent(clickItem)
                    }
                    if (clickItem.contactData.contactType == ContactType.PHONE) {
                        SuggestionUtils.openContact(clickItem.contactData.contactId.toString(), mContext)
                    } else {
                        scope.launch {
                            // If the deferred resolves to null, the click opens nothing.
                            val whatsAppPackage = whatsAppPreferredPackageNameDeferred.await() ?: return@launch
                            SuggestionUtils.openWithPreferredPackage(
                                clickItem.contactData.name,
                                whatsAppPackage,
                                this
                            )
                        }
                    }
                }

                is PrivacyPolicyItem -> {
                    // With the dismiss dialog enabled, the click only launches it and returns, so
                    // the list stays unchanged.
                    if (DirectAdsSDK.calsaRenCoreConfig.enablePrivacyPolicyDismissDialog) {
                        keyboardCloseableClick(PrivacyPolicyLauncher)
                        return
                    }
                    DirectAdsSDK.adsAppInterface.postProcessPrivacyPolicy(null, true)
                    scope.launch {
                        // Installed apps are assigned before the flow emits true, so anything
                        // reacting to the emission sees the loaded list.
                        installedApps = loadInstalledApps()
                        installedAppPermissionFlow.emit(true)
                    }
                    val newList = mAdapterList.filterNot { it.smartSuggestionItem is PrivacyPolicyItem }
                        .toMutableList()
                    installedAppReplacementSuggestion?.let {
                        // The replacement goes in before the last element, e.g. [A, B, C] becomes
                        // [A, B, R, C]. On an empty list it is dropped.
                        if (newList.isNotEmpty() && newList.lastIndex in newList.indices)
                            newList.add(newList.lastIndex, it)
                    }
                    mAdapterList = newList.toList()
                    // Scrolling runs in the commit callback, after the new list has been applied.
                    untypedStateCalsaRenAdapter.submitList(
                        mAdapterList
                    ) { scrollToTop() }
                }

                is ContactPermissionItem -> {
                    keyboardCloseableClick {
                        // When READ_CONTACTS is already granted, the click does nothing.
                        if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
                            val intent = Intent(context, ContactPermissionActivity::class.java)
                            // NEW_TASK is set in both branches. CLEAR_TASK is added only when the
                            // host app is not in the foreground.
                            if (!DirectAdsSDK.adsAppInterface.isAppInForeground)
                                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            else
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("PERMISSION", arrayOf(Manifest.permission.READ_CONTACTS))
                            // The intent is passed through the keyboard hook after its base flags
                            // and permission extra are set.
                            BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
                            intent.putExtra("is_from_quick_search","from_quick_search")
                            // addFlags ORs into the flags set above instead of replacing them.
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            mContext.startActivity(intent)
                        }
                    }
                }

                is WebSearchItem -> {
                    // Uses the application scope, so recording the search is not tied to this
                    // view's scope.
                    BobbleCoreSDK.applicationScope.launch {
                        AddWebSearchToRecent(clickItem)
                    }
                    DirectAdsSDK.adsAppInterface.commitTextBullet(clickItem.suggestion.searchString)
                }

                is ClipboardItem -> {
                    // The flags are updated on the current clipboard object before the reference
                    // is cleared at the end of this branch.
                    DirectAdsSDK.clipBoardData?.canShow = false
                    DirectAdsSDK.clipBoardData?.wasUsed = true
                    DirectAdsSDK.adsAppInterface.commitTextBullet(clickItem.clipboardText)
                    // Drops clipboard items from the non-typing cache so a used clip is not shown
                    // again from there.
                    nonTypingCachedAds =
                        nonTypingCachedAds.filter { it.smartSuggestionItem !is ClipboardItem }.toList()
                    // Removes only the clicked row by position, e.g. position 1 of [A, B, C]
                    // leaves [A, C].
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

    private fun scrollToTop() {
        binding.suggestionsRecyclerView.scrollToPosition(0)
    }

    /**
     * Pairs a provider with its type key and an index.
     */
    data class SuggestionSourceEntry(
        val type: String,
        val source: SuggestionProvider,
        val index: Int
    ) {
        override fun toString(): String {
            // Gives a short log label such as "CampaignAdSource - 2".
            return source.javaClass.simpleName + " - " + index
        }
    }

    /**
     * Entries in intentOutputs may be null.
     */
    class SearchInput(val inputText: String, val intentOutputs: List<String?>)

}

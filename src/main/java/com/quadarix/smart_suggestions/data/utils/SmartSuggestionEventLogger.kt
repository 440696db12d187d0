/*
 * Builds and sends analytics events through EventBuilder chains that each end in log(). The events
 * cover keyboard search suggestions, internal ad requests and results, story ads and the smart
 * suggestion panel. Subclasses supply screenName, the two ad id sets and the suggestion,
 * permission, prompt and chatbot events; the concrete ad and panel methods here read screenName on
 * every call. Story ad view and click events also pass their trackers to Tracker.logMultiple after
 * the event is logged. A companion object holds reason codes and a debug flag mirrored from a
 * preference flow, and that flag gates logDebugReason.
 */
package com.quadarix.smart_suggestions.data.utils

import app.prefs.SmartSuggestionPrefs
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionOrientation
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A subclass must provide screenName, clickedAds and viewedAds as well as the abstract events,
 * because the concrete methods below depend on screenName.
 */
abstract class SmartSuggestionEventLogger {

    /**
     * Used as the screen name for ads requested and received, story ad view, click and share, and
     * panel-opened events; logSmartSuggestionErrorShown takes its own parameter instead.
     */
    abstract val screenName: String

    /**
     * Unlike logSmartSuggestionClicked, this returns a Boolean to the caller, and each
     * implementation decides what it means.
     */
    abstract fun logSmartSuggestionViewed(
        smartSuggestion: SmartSuggestionItem,
        isSmartSuggestion: Boolean,
        orientation: SmartSuggestionOrientation,
        smartSuggestionVariant: SmartSearchVariant,
        dictionaryName: String,
        langCode: String,
        typedText: String?,
        position: Int,
        uiType: String,
        isReversedLayout: Boolean?,
        browserCtrEnabled: Boolean?
    ): Boolean

    abstract fun logSmartSuggestionClicked(
        smartSuggestion: SmartSuggestionItem,
        isSmartSuggestion: Boolean,
        orientation: SmartSuggestionOrientation,
        smartSuggestionVariant: SmartSearchVariant,
        dictionaryName: String,
        langCode: String,
        typedText: String?,
        position: Int,
        clickId: String?,
        uiType: String,
        isHighConfidence: Boolean?,
        isReversedLayout: Boolean?,
        browserCtrEnabled: Boolean?
    )

    abstract fun logContactpermissionsPopupViewed(screenName: String)

    abstract fun logContactPermissionsPopupClicked(
        screenName: String, clickId: String
    )

    abstract fun logKeyboardPromptShown(promptText: String?, trigger: String?)

    abstract fun logKeyboardPromptClicked(promptText: String?, trigger: String?, position: Int)

    abstract fun logInstalledAppsPermissionViewed()

    abstract fun logInstalledAppPermissionClicked()

    abstract fun logChatBotAdTextShared(
        internalAdId: Int?, deepLinkId: String?, sharedPackageName: String, sourcePackageName: String?
    )

    abstract fun logHighConfidenceUIShown(smartSuggestion: SmartSuggestionItem)

    /**
     * No method in this class reads or changes this set or viewedAds; all use is left to
     * subclasses.
     */
    abstract val clickedAds: MutableSet<String>

    abstract val viewedAds: MutableSet<String>

    /**
     * The screen name is fixed to "kb_smart_suggestions" rather than taken from screenName. Only
     * the second element of languageCodeAndVersion is sent, and langCode goes out as its own
     * label.
     */
    fun onWordSmartSuggetionDisplayed(
        langCode: String,
        textSearched: String?,
        suggestedText: String,
        position: Int,
        orientation: String,
        languageCodeAndVersion: Pair<String, String>,
        modelId: Long,
        browserCtrEnabled: Boolean?
    ) {
        EventBuilder()
            .withSessionId(true)
            .withEventName("kb_search_suggestion_viewed")
            .withEventAction("feature")
            .withScreenName("kb_smart_suggestions")
            .withPackageName(true)
            .addLabelParam(
                "orientation",
                orientation
            )
            .addLabelParam(
                "suggestion_shown_index", position
            )
            .addLabelParam(
                "suggestion_shown", suggestedText
            )
            .addLabelParam(
                "text_searched", textSearched
            )
            .addLabelParam(
                "language_version", languageCodeAndVersion.second
            )
            .addLabelParam(
                "layout_id", modelId
            )
            .addLabelParam(
                "browser_improvements", browserCtrEnabled
            )
            .addLabelParam(
                "language_code", langCode
            )
            .log()
    }

    /**
     * Sends the same labels as onWordSmartSuggetionDisplayed under a different event name, so a
     * label added to one should usually be added to the other to keep views and clicks comparable.
     */
    fun onWordSmartSuggetionClicked(
        langCode: String,
        textSearched: String?,
        suggestedText: String,
        position: Int,
        orientation: String,
        languageCodeAndVersion: Pair<String, String>,
        modelId: Long,
        browserCtrEnabled: Boolean?
    ) {
        EventBuilder()
            .withSessionId(true)
            .withEventName("kb_search_suggestion_clicked")
            .withEventAction("feature")
            .withScreenName("kb_smart_suggestions")
            .withPackageName(true)
            .addLabelParam(
                "orientation",
                orientation
            )
            .addLabelParam(
                "suggestion_shown_index", position
            )
            .addLabelParam(
                "suggestion_shown", suggestedText
            )
            .addLabelParam(
                "text_searched", textSearched
            )
            .addLabelParam(
                "language_version", languageCodeAndVersion.second
            )
            .addLabelParam(
                "layout_id", modelId
            )
            .addLabelParam(
                "language_code", langCode
            )
            .addLabelParam(
                "browser_improvements", browserCtrEnabled
            )
            .log()
    }

    /**
     * Example: a cached result with cacheAge 90500 ms is reported as 90, because integer division
     * truncates. With responseSource "network" it is reported as 0 whatever cacheAge is. A null
     * cacheAge stays null for any source.
     */
    fun logInternalAdsReceived(
        placementId: String,
        cacheAge: Long? = null,
        responseSource: String? = null,
        adsSize: Int? = null,
        localCacheReason: String? = null,
        errorMessage: String? = null,
        adsRequestIdentifier: String
    ) {
        // "-1" marks an absent cache reason
        val label = if (localCacheReason == "-1") null else localCacheReason
        // Cache age is reported in seconds; fresh network responses count as age 0
        val localCacheAge = cacheAge?.let { if (responseSource == "network") 0L else it / 1000 }
        EventBuilder()
            .withEventName("ads_result_received")
            .withPackageName(true)
            .withSessionId(true)
            .withEventAction("feature")
            .withScreenName(screenName)
            .addLabelParam("placement_id", placementId)
            .addLabelParam("cache_age", localCacheAge)
            .addLabelParam("response_source", responseSource)
            .addLabelParam("ads_size", adsSize)
            .addLabelParam("local_cache_reason", label)
            .addLabelParam("error", errorMessage)
            .addLabelParam("request_identifier", adsRequestIdentifier)
            .log()
    }

    /**
     * Sends the same request_identifier as logInternalAdsReceived, so a request and its result can
     * be matched in the logs.
     */
    fun logInternalAdsRequested(placementId: String, adsRequestIdentifier: String) {
        EventBuilder().withEventName("ads_requested").withPackageName(true).withScreenName(screenName).withSessionId(true).addLabelParam("placement_id", placementId).withEventAction("feature").addLabelParam("request_identifier", adsRequestIdentifier)
            .log()
    }

    /**
     * Unlike the suggestion and panel events, story ad events turn off session id and package
     * name. ctaId is sent as story_id, no as index, and adProvider defaults to "internal_ad".
     */
    fun logStoryAdViewed(
        ctaId: Int,
        label: String?,
        adProvider: String = "internal_ad",
        adId: String?,
        no: Int,
        type: String?,
        subType: String?,
        revenueModel: String?,
        placementId: String,
        adIdentifierId: String,
        trackers: List<Tracker>?,
        adPosition: String?
    ) {
        EventBuilder()
            .withScreenName(screenName)
            .withSessionId(false)
            .withPackageName(false)
            .withEventName("kb_ad_viewed")
            .withEventAction("feature")
            .addLabelParam("ad_package_name", label)
            .addLabelParam("provider", adProvider)
            .addLabelParam("internal_ad_id", adId)
            .addLabelParam("story_id", ctaId)
            .addLabelParam("placement_id", placementId)
            .addLabelParam("index", no)
            .addLabelParam("ad_partner", type)
            .addLabelParam("domain_name", subType)
            .addLabelParam("revenue_model", revenueModel)
            .addLabelParam("ad_id", adIdentifierId)
            .addLabelParam("source", adPosition)
            .log()
        // Runs only after the kb_ad_viewed event has been built and logged. The list is passed
        // through unchanged, including when it is null.
        Tracker.logMultiple(trackers)
    }

    /**
     * Carries the same labels as logStoryAdViewed plus ad_category, which comes from
     * contentLoadersId.
     */
    fun logStoryAdClicked(
        ctaId: Int,
        label: String?,
        contentLoadersId: String?,
        adProvider: String = "internal_ad",
        adId: String?,
        no: Int,
        type: String?,
        subType: String?,
        revenueModel: String?,
        placementId: String,
        adIdentifierId: String,
        trackers: List<Tracker>?,
        adPosition: String?
    ) {
        EventBuilder()
            .withScreenName(screenName)
            .withSessionId(false)
            .withPackageName(false)
            .withEventName("kb_ad_clicked")
            .withEventAction("feature")
            .addLabelParam("ad_package_name", label)
            .addLabelParam("ad_category", contentLoadersId)
            .addLabelParam("provider", adProvider)
            .addLabelParam("internal_ad_id", adId)
            .addLabelParam("story_id", ctaId)
            .addLabelParam("placement_id", placementId)
            .addLabelParam("index", no)
            .addLabelParam("ad_partner", type)
            .addLabelParam("domain_name", subType)
            .addLabelParam("revenue_model", revenueModel)
            .addLabelParam("ad_id", adIdentifierId)
            .addLabelParam("source", adPosition)
            .log()
        // Trackers are passed on after kb_ad_clicked is logged, in the same order as in the view
        // event.
        Tracker.logMultiple(trackers)
    }

    /**
     * Unlike view and click, this event has no index label and fires no trackers. It adds
     * is_shared and shared_package.
     */
    fun logStoryAdShared(
        ctaId: Int,
        label: String?,
        contentLoadersId: String?,
        adProvider: String = "internal_ad",
        adId: String?,
        type: String?,
        subType: String?,
        revenueModel: String?,
        placementId: String,
        adIdentifierId: String,
        adPosition: String?,
        isShared: Boolean,
        sharedpackageName: String?
    ) {
        EventBuilder()
            .withScreenName(screenName)
            .withSessionId(false)
            .withPackageName(false)
            .withEventName("story_ad_shared")
            .withEventAction("feature")
            .addLabelParam("ad_package_name", label)
            .addLabelParam("ad_category", contentLoadersId)
            .addLabelParam("provider", adProvider)
            .addLabelParam("internal_ad_id", adId)
            .addLabelParam("story_id", ctaId)
            .addLabelParam("placement_id", placementId)
            .addLabelParam("ad_partner", type)
            .addLabelParam("domain_name", subType)
            .addLabelParam("revenue_model", revenueModel)
            .addLabelParam("ad_id", adIdentifierId)
            .addLabelParam("source", adPosition)
            .addLabelParam("is_shared", isShared)
            .addLabelParam("shared_package", sharedpackageName)
            .log()
    }

    /**
     * Marked open so subclasses can replace this event. The placement id may be null and is then
     * passed to addLabelParam as null.
     */
    open fun logSmartSuggestionPanelOpened(placementId: String?, browserCtrEnabled: Boolean?) {
        EventBuilder()
            .withEventAction("feature")
            .withEventName("kb_ad_panel_opened")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("browser_improvements", browserCtrEnabled)
            .addLabelParam("placement_id", placementId)
            .log()
    }

    /**
     * The screenName parameter shadows the class property, so the caller picks the screen name for
     * this error event.
     */
    open fun logSmartSuggestionErrorShown(screenName: String, placementId: String?) {
        EventBuilder()
            .withEventAction("feature")
            .withEventName("kb_ad_error")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("placement_id", placementId)
            .log()
    }

    /**
     * Reason codes that callers can pass to logDebugReason, which sends any string it receives as
     * the reason label.
     */
    companion object {
        const val ERR_KB_OPEN_SCOPE_NOT_ACTIVE = "kb_open_scope_not_active"
        const val ERR_PASSWORD_FIELD = "pass_field"
        const val PERMISSION_UEP_VIEW_ACTIVE = "permission_uep_view_active"
        const val ERR_PACKAGE_NAME_DOESNT_EXIST = "package_name_doesnt_exist"
        const val ERR_PLACEMENT_MAP_EMPTY = "placement_map_empty"
        const val ERR_PACKAGE_NAME_IS_NULL = "package_name_is_null"
        const val ERR_AD_SERVICE_INSTANCE_NULL = "ad_service_instance_null"
        const val ERR_FIELD_TYPE_IS_NULL = "field_type_is_null"
        const val ERR_SMART_SUGGESTION_NOT_ENABLED = "smart_suggestion_not_enabled"
        const val ERR_ORIENTATION_IS_LANDSCAPE = "orientation_landscape"
        const val ERR_REGEX_NOT_FOUND = "regex_not_found"
        const val ERR_REGEX_DIDNT_MATCH = "regex_didnt_match"
        const val ERR_PREMIUM_USER_DISABLED = "premium_user_disabled"
        const val ERR_SERVER_PREF_DISABLED = "server_pref_disabled"
        const val ERR_USER_PREF_DISABLED = "user_pref_disabled"
        const val ERR_SMART_SUGGESTION_ALREADY_SHOWN = "smart_suggestion_already_shown"
        const val ERR_USER_LOCKED = "user_locked"
        const val ERR_PLACEMENT_LIST_EMPTY = "placement_list_empty"

        /**
         * Stays false until the preference flow emits, so logDebugReason calls made before then
         * send nothing.
         */
        private var enableDebugLogs = false

        /**
         * Runs once, the first time the companion object is accessed. The collector it starts
         * lives in the SDK application scope, not in any logger instance.
         */
        init {
            // Keeps enableDebugLogs in sync with the stored preference
            BobbleCoreSDK.applicationScope.launch {
                SmartSuggestionPrefs.enableSmartSettingsDebugLogs.getFlow().collectLatest {
                    // Only an explicit true turns logging on; false and null both switch it off.
                    enableDebugLogs = it == true
                }
            }
        }

        /**
         * Reads the flag the collector keeps updated, so turning the preference on or off changes
         * later calls without a restart. The screen name is always "kb_home".
         */
        fun logDebugReason(errMsg: String) {
            if (enableDebugLogs) {
                EventBuilder().withScreenName("kb_home")
                    .withEventName("smart_suggestion_visibility_logs")
                    .withEventAction("feature")
                    .withSessionId(true)
                    .withPackageName(true)
                    .addLabelParam("reason", errMsg)
                    .log()
            }
        }
    }
}

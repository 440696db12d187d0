/*
 * Sends analytics events for smart suggestions and ads through EventBuilder, and fires impression
 * and click tracker URLs through Tracker.logMultiple. For web search, clipboard and placeholder
 * items it also forwards view and click callbacks to DirectAdsSDK.adsAppInterface. Per-instance
 * state removes duplicates. The first view of an item under a given smart-suggestion flag creates
 * a random ad id in adIdsByKey and logs kb_ad_viewed once. Impression trackers fire once per item,
 * and high-confidence events fire once per item. A click reuses the ad id stored by an earlier
 * view, so kb_ad_clicked carries a null ad_id if no view was logged first.
 */
package calsaren

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.interfaces.logger.JSONObjectModifier
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionOrientation
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger
import com.quadarix.smart_suggestions.user_preference.model.Source
import suggestions.ClipboardSuggestionItem
import suggestions.PlaceholderItem
import org.json.JSONObject
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class SmartSuggestionLogger(override val screenName: String) :
    SmartSuggestionEventLogger() {
    /**
     * Package names of clicked and viewed suggestions. As sets, they hold each name once however
     * often it is seen.
     */
    override val clickedAds: MutableSet<String> = mutableSetOf<String>()
    override val viewedAds: MutableSet<String> = mutableSetOf<String>()
    /**
     * Items whose high-confidence event has already been sent. logHighConfidenceUIShown adds to
     * this set and never removes from it.
     */
    private val loggedHighConfidence: MutableSet<SmartSuggestionLogger.EventKey?> =
        mutableSetOf<SmartSuggestionLogger.EventKey?>()
    /**
     * Items whose impression trackers have fired. These keys leave out the smart-suggestion flag,
     * so one item fires trackers once across both flags.
     */
    private val loggedImpressions: MutableSet<SmartSuggestionLogger.ImpressionKey?> = Collections.synchronizedSet<SmartSuggestionLogger.ImpressionKey?>(
        mutableSetOf<SmartSuggestionLogger.ImpressionKey?>()
    )
    /**
     * Maps each EventKey to the UUID created on its first view. A present entry is what stops
     * kb_ad_viewed from being logged again for that key.
     */
    private val adIdsByKey = ConcurrentHashMap<Any?, String?>()


    private fun logAdViewed(
        smartSuggestion: SmartSuggestionItem,
        isSmartSuggestion: Boolean,
        adId: String,
        orientation: SmartSuggestionOrientation,
        searchVariant: SmartSearchVariant,
        keyboardDictionaryUsed: String,
        appId: String,
        input: String?,
        index: Int,
        uiType: String,
        isReversedLayout: Boolean?,
        isBrowserImprovement: Boolean?
    ) {
        // These forwards run before the shouldLogAdEvents check, so they happen even for items
        // that send no ad event.
        if (smartSuggestion is WebSearchItem) {
            DirectAdsSDK.adsAppInterface.onWordSmartSuggetionDisplayed(
                appId,
                input,
                smartSuggestion.suggestion.searchString,
                index,
                orientation.eventIdentifier,
                isBrowserImprovement
            )
        }

        if (smartSuggestion is ClipboardSuggestionItem) {
            DirectAdsSDK.adsAppInterface.onCopiedClipShownOnTopRow("kb_smart_suggestions")
        }

        if (smartSuggestion is PlaceholderItem) {
            // Viewing a placeholder counts as viewing the installed-apps permission popup.
            logInstalledAppsPermissionViewed()
        }

        // Items that opt out of ad events stop here, after the callbacks above.
        if (!smartSuggestion.shouldLogAdEvents) {
            return
        }

        val dynamic: Boolean?
        val encryptedWinningValue: String?

        if (smartSuggestion is BobbleAdItem) {
            dynamic = smartSuggestion.campaignAdModel.isDynamic
            encryptedWinningValue = smartSuggestion.titleShown
        } else {
            dynamic = null
            encryptedWinningValue = null
        }

        EventBuilder()
            .withEventAction("feature")
            .withEventName("kb_ad_viewed")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("ad_package_name", smartSuggestion.packageName)
            .addLabelParam("provider", smartSuggestion.providerForEvent)
            .addLabelParam("ad_id", adId)
            .addLabelParam("is_persisted", smartSuggestion.isPersisted)
            .addLabelParam("browser_improvements", isBrowserImprovement)
            .addLabelParam("placement_id", smartSuggestion.placementId)
            .addLabelParam("is_alternate_title_used", smartSuggestion.isAlternateTitleUsed)
            .addLabelParam("orientation", orientation.eventIdentifier)
            .addLabelParam("is_smart_suggestion", isSmartSuggestion)
            .addLabelParam("dict", keyboardDictionaryUsed)
            .addLabelParam("internal_ad_id", smartSuggestion.internalAdId)
            .addLabelParam("ui_type", uiType)
            .addLabelParam("index", index)
            .addLabelParam("ad_partner", smartSuggestion.partner)
            .addLabelParam("domain_name", smartSuggestion.domainName)
            .addLabelParam("revenue_model", smartSuggestion.revenueModel)
            .addLabelParam("typed_text", input)
            .addLabelParam("is_dynamic", dynamic)
            .addLabelParam("title_shown", encryptedWinningValue)
            .addLabelParam(
                "is_user_preference_chosen",
                smartSuggestion.mediationInfo?.autoClickable
            )
            .addLabelParam("is_high_ecpm_chosen", smartSuggestion.mediationInfo?.sponsored)
            .addLabelParam(
                "is_user_preference_intent_used",
                smartSuggestion.mediationInfo?.personalized
            )
            .addLabelParam("is_high_ecpm_used", smartSuggestion.mediationInfo?.dismissible)
            .addLabelParam("is_fixed_ad", smartSuggestion.isFixedAd)
            .addLabelParam("is_reversed_layout", isReversedLayout)
            .apply {
                // The preferences object is added only when mediationInfo and its preferences are
                // non-null and non-empty.
                if (!smartSuggestion.mediationInfo?.preferences.isNullOrEmpty()) {
                    addLabelObjectParam(
                        "preferences",
                        smartSuggestion.mediationInfo?.preferences,
                        PreferencesModifier()
                    )
                }
            }
            .log()
    }

    class PreferencesModifier : JSONObjectModifier<Any> {
        /**
         * sourceObject must be a List of Source. Each entry becomes one key of the target object,
         * mapping the source name to its timestamp.
         */
        override fun populate(sourceObject: Any, targetObject: JSONObject) {
            writeSources(sourceObject as List<Source>, targetObject)
        }
        fun writeSources(sources: List<Source>, json: JSONObject) {
            for (source in sources) {
                // JSONObject.put replaces an existing key, so when names repeat the last one wins.
                // For example, [a at 100, a at 200] gives {"a": 200}.
                json.put(source.name, source.timestamp)
            }
        }
    }

    /**
     * No event is sent for a prompt being shown or clicked.
     */
    override fun logKeyboardPromptShown(promptText: String?, trigger: String?) {

    }

    override fun logKeyboardPromptClicked(promptText: String?, trigger: String?, actionId: Int) {

    }

    /**
     * Logs a fixed contact-permission popup click with the caller's source and action.
     */
    override fun logContactPermissionsPopupClicked(source: String, action: String) {
        val builder = EventBuilder()
            .withEventName("popup_clicked")
            .withEventAction("app_contact_popup")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", "contact")
            .addLabelParam("popup_source", source)
            .addLabelParam("action", action)

        builder.log()
    }

    override fun logChatBotAdTextShared(
        appId: Int?,
        deeplinkId: String?,
        sharedPackageName: String,
        title: String?
    ) {
        EventBuilder()
            .withEventName("chat_bot_direct_share_success")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam("internal_ad_id", appId)
            .addLabelParam("deeplink_id", deeplinkId)
            .addLabelParam("package_name", sharedPackageName)
            .addLabelParam("source_package_name", title)
            .log()
    }


    /**
     * Sends the view counterpart of the contact popup click event, with the same fixed labels.
     */
    override fun logContactpermissionsPopupViewed(source: String) {
        val builder = EventBuilder()
            .withEventName("popup_viewed")
            .withEventAction("app_contact_popup")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", "contact")
            .addLabelParam("popup_source", source)
        builder.log()
    }

    override fun logHighConfidenceUIShown(
        item: SmartSuggestionItem
    ) {
        // The key always uses true, so ad_id is found only if the item was viewed as a smart
        // suggestion. Otherwise it is null.
        val key = SmartSuggestionLogger.EventKey(item, true)
        // The event is sent once per item for the life of this logger, because keys are never
        // removed.
        if (loggedHighConfidence.contains(key)) return
        loggedHighConfidence.add(key)
        val adId: String? = adIdsByKey.get(key)
        EventBuilder()
            .withScreenName(screenName)
            .withEventName("high_confidence_smart_suggestion_viewed")
            .withEventAction("feature")
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("placement_id", item.placementId)
            .addLabelParam("ad_id", adId)
            .addLabelParam("ad_category", item.category)
            .addLabelParam("ad_partner", item.partner)
            .addLabelParam("provider", item.providerForEvent)
            .addLabelParam("ad_package_name", item.packageName)
            .addLabelParam("domain_name", item.domainName)
            .addLabelParam("revenue_model", item.revenueModel)
            .addLabelParam("internal_ad_id", item.internalAdId)
            .log()
    }

    /**
     * Called from logAdViewed for placeholder items as well as directly.
     */
    override fun logInstalledAppsPermissionViewed() {
        EventBuilder()
            .withEventAction("app_permission")
            .withEventName("popup_viewed")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam(key = "popup_type", value = "permission")
            .addLabelParam(key = "popup", value = "installed_apps")
            .addLabelParam(key = "popup_source", value = "bobble")
            .log()
    }

    override fun logInstalledAppPermissionClicked() {
        EventBuilder()
            .withEventAction("app_permission")
            .withEventName("popup_clicked")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", "installed_apps")
            .addLabelParam("popup_source", "bobble")
            .log()
    }

    /**
     * Returns true only on the first impression of the item, which is when impression trackers
     * fire. Example: an item viewed with isSmartSuggestion true and then false logs kb_ad_viewed
     * twice, once per EventKey. Its trackers fire once, and the call returns true then false.
     */
    override fun logSmartSuggestionViewed(
        smartSuggestion: SmartSuggestionItem,
        isSmartSuggestion: Boolean,
        orientation: SmartSuggestionOrientation,
        smartSuggestionVariant: SmartSearchVariant,
        dictionaryName: String,
        langCode: String,
        input: String?,
        index: Int,
        uiType: String,
        isReversedLayout: Boolean?,
        isBrowserImprovement: Boolean?
    ): Boolean {

        // Keys are data classes, so equality also depends on the item's own equals.
        val key = SmartSuggestionLogger.EventKey(smartSuggestion, isSmartSuggestion)

        // The first view of a key records the package, creates the ad id and logs the view. A
        // repeat view skips all three.
        if (adIdsByKey.get(key) == null) {
            smartSuggestion.packageName?.let {
                viewedAds.add(it)
            }
            val adId = UUID.randomUUID().toString()
            adIdsByKey[key] = adId
            // langCode is passed on as appId and reaches the web-search callback.
            logAdViewed(
                smartSuggestion = smartSuggestion,
                isSmartSuggestion = isSmartSuggestion,
                adId = adId,
                orientation = orientation,
                searchVariant = smartSuggestionVariant,
                keyboardDictionaryUsed = dictionaryName,
                appId = langCode,
                input = input,
                index = index,
                uiType = uiType,
                isReversedLayout = isReversedLayout,
                isBrowserImprovement = isBrowserImprovement
            )
        }

        val impressionKey = SmartSuggestionLogger.ImpressionKey(smartSuggestion)
        val shouldLog = !loggedImpressions.contains(impressionKey)

        // The session id is fetched on every call, but is used only when trackers fire.
        val sessionId = BobbleCoreSDK.appController.getSessionId(isKeyboardView = true)

        if (shouldLog) {
            loggedImpressions.add(impressionKey)

            // Use campaignAdModel.packageBasedData for trackers if available
            // Otherwise fall back to smartSuggestion.impressionTrackers
            val trackers = (smartSuggestion as? BobbleAdItem)?.campaignAdModel?.let { adModel ->
                val currentPackage = BobbleCoreSDK.appController.getCurrentPackageName(true)
                adModel.packageBasedData?.get(currentPackage)?.trackers?.impression
            } ?: smartSuggestion.impressionTrackers

            Tracker.logMultiple(
                trackers,
                null,
                null,
                if (isSmartSuggestion) 1 else 0,
                sessionId
            )
        }
        return shouldLog
    }

    override fun logSmartSuggestionClicked(
        smartSuggestion: SmartSuggestionItem,
        isSmartSuggestion: Boolean,
        orientation: SmartSuggestionOrientation,
        smartSuggestionVariant: SmartSearchVariant,
        dictionaryName: String,
        langCode: String,
        input: String?,
        index: Int,
        clickId: String?,
        uiType: String,
        isHighConfidence: Boolean?,
        isReversedLayout: Boolean?,
        isBrowserImprovement: Boolean?,
    ) {

        // Looks up the ad id from a view under the true flag first, then under false. The result
        // is null if neither view was logged.
        val key =
            adIdsByKey[EventKey(smartSuggestion, true)]
                ?: adIdsByKey[EventKey(smartSuggestion, false)]


        // The clicked package is recorded before the shouldLogAdEvents check, so items that skip
        // ad events still count here.
        smartSuggestion.packageName?.let {
            clickedAds.add(it)
        }

        if (smartSuggestion is WebSearchItem) {
            DirectAdsSDK.adsAppInterface.onWordSmartSuggetionClicked(
                langCode,
                input,
                smartSuggestion.suggestion.searchString,
                index,
                orientation.eventIdentifier,
                isBrowserImprovement
            )
        }

        if (smartSuggestion is ClipboardSuggestionItem) {
            DirectAdsSDK.adsAppInterface.onTopClipTap("kb_smart_suggestions")
        }

        if (smartSuggestion is PlaceholderItem) {
            logInstalledAppPermissionClicked()
        }

        // Items that opt out of ad events stop here: no kb_ad_clicked event and no click trackers.
        if (!smartSuggestion.shouldLogAdEvents) return


        val dynamic: Boolean?
        val encryptedWinningValue: String?

        if (smartSuggestion is BobbleAdItem) {
            dynamic = smartSuggestion.campaignAdModel.isDynamic
            encryptedWinningValue = smartSuggestion.titleShown
        } else {
            dynamic = null
            encryptedWinningValue = null
        }

        EventBuilder()
            .withEventName("kb_ad_clicked")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam(key = "ad_package_name", value = smartSuggestion.packageName)
            .addLabelParam(key = "ad_category", value = smartSuggestion.category)
            .addLabelParam(key = "provider", value = smartSuggestion.providerForEvent)
            .addLabelParam(key = "ad_id", value = key)
            .addLabelParam(key = "is_persisted", value = smartSuggestion.isPersisted)
            .addLabelParam(key = "browser_improvements", value = isBrowserImprovement)
            .addLabelParam(key = "placement_id", value = smartSuggestion.placementId)
            .addLabelParam(key = "orientation", value = orientation.eventIdentifier)
            .addLabelParam(key = "is_smart_suggestion", value = isSmartSuggestion)
            .addLabelParam(
                key = "is_alternate_title_used",
                value = smartSuggestion.isAlternateTitleUsed
            )
            .addLabelParam(key = "dict", value = dictionaryName)
            .addLabelParam(key = "ad_format", value = "static")
            .addLabelParam(
                key = "api_request_identifier",
                value = smartSuggestion.apiRequestIdentifier
            )
            .addLabelParam(key = "flow", value = smartSuggestionVariant.eventIdentifier)
            .addLabelParam(key = "internal_ad_id", value = smartSuggestion.internalAdId)
            .addLabelParam(key = "ui_type", value = uiType)
            .addLabelParam(key = "index", value = index)
            .addLabelParam(key = "ad_partner", value = smartSuggestion.partner)
            .addLabelParam(key = "domain_name", value = smartSuggestion.domainName)
            .addLabelParam(key = "revenue_model", value = smartSuggestion.revenueModel)
            .addLabelParam(key = "typed_text", value = input)
            .addLabelParam(key = "is_dynamic", value = dynamic)
            .addLabelParam(key = "title_shown", value = encryptedWinningValue)
            .addLabelParam(key = "click_id", value = clickId)
            .addLabelParam(key = "is_high_confidence", value = isHighConfidence)
            .addLabelParam(key = "is_reversed_layout", value = isReversedLayout)
            .log()

        // Tracker logging for click events
        val sessionId = BobbleCoreSDK.appController.getSessionId(isKeyboardView = true)

        // Use campaignAdModel.packageBasedData for trackers if available
        // Otherwise fall back to smartSuggestion.clickTrackers
        val trackers = (smartSuggestion as? BobbleAdItem)?.campaignAdModel?.let { adModel ->
            val currentPackage = BobbleCoreSDK.appController.getCurrentPackageName(true)
            // The same tracker choice as for impressions, using the click list and falling back to
            // clickTrackers.
            adModel.packageBasedData?.get(currentPackage)?.trackers?.click
        } ?: smartSuggestion.clickTrackers

        // Click trackers carry the clickId and fire on every click, with no duplicate check,
        // unlike impressions.
        Tracker.logMultiple(
            trackers,
            clickId,
            null,
            if (isSmartSuggestion) 1 else 0,
            sessionId
        )
    }


    /**
     * Identifies an item for impression tracking, leaving out the smart-suggestion flag.
     */
    data class ImpressionKey(
        val smartSuggestion: SmartSuggestionItem
    )

    /**
     * Identifies an item together with the smart-suggestion flag. It keys the ad ids and the
     * high-confidence set.
     */
    data class EventKey(
        val smartSuggestion: SmartSuggestionItem,
        val isSmartSuggestion: Boolean
    )
}

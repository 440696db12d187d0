/*
 * Records analytics events and third-party tracker hits for smart-suggestion items that are shown
 * and tapped on the keyboard, plus popup and prompt events. A view goes through
 * logSmartSuggestionViewed. It assigns one random ad id per item and typing state in adIds, logs
 * the viewed event once for that pair, and separately fires impression trackers once per item
 * through impressionKeys. A later click reads the ad id stored by that view, so a click on an item
 * never viewed through this instance carries a null ad_id. Both paths first run type-specific
 * callbacks for web-search, clipboard, placeholder and contacts items, and build the ad event only
 * when shouldLogAdEvents is true. This class never removes entries from adIds or impressionKeys,
 * so deduplication lasts for the life of the instance.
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
import suggestions.ContactsPlaceholderItem
import suggestions.PlaceholderItem
import org.json.JSONObject
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * screenName is the screen label for most events here. logAdClicked and logAdViewed use a fixed
 * screen name instead.
 */
class SmartSuggestionAdLogger(override val screenName: String) : SmartSuggestionEventLogger() {
    /**
     * Key for impression-tracker deduplication. It ignores typing state, so one item fires
     * impression trackers once whether it is shown while typing or not. Equality and hash delegate
     * to the item's own equals and hashCode.
     */
    class ImpressionKey(private val smartSuggestion: SmartSuggestionItem) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ImpressionKey

            if (smartSuggestion != other.smartSuggestion) return false

            return true
        }

        override fun hashCode(): Int {
            return smartSuggestion.hashCode()
        }

        override fun toString(): String {
            return "ImpressionKey(smartSuggestion=$smartSuggestion)"
        }
    }

    /**
     * Key for ad-id assignment. The same item seen while typing and while not typing counts as two
     * keys, so it gets two ad ids and two viewed events.
     */
    class EventKey(
        private val smartSuggestion: SmartSuggestionItem,
        private val isSmartSuggestion: Boolean,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as EventKey

            if (smartSuggestion != other.smartSuggestion) return false
            if (isSmartSuggestion != other.isSmartSuggestion) return false

            return true
        }

        /**
         * Standard 31-multiplier combination. For example, an item hash of 10 with
         * isSmartSuggestion true gives 31 * 10 + true.hashCode().
         */
        override fun hashCode(): Int {
            var result = smartSuggestion.hashCode()
            result = 31 * result + isSmartSuggestion.hashCode()
            return result
        }

        override fun toString(): String {
            return "EventKey(smartSuggestion=$smartSuggestion, isSmartSuggestion=$isSmartSuggestion)"
        }
    }
    /**
     * Concurrent map from item and typing state to the UUID string sent as ad_id in viewed, click
     * and high-confidence events.
     */
    private val adIds = ConcurrentHashMap<EventKey, String>()
    /**
     * Package names of clicked suggestions, added in logSmartSuggestionClicked when the item has a
     * package name.
     */
    override val clickedAds: MutableSet<String> = mutableSetOf<String>()

    /**
     * Wrapped in a synchronized set so that single contains and add calls are each synchronized.
     * The check and add in logSmartSuggestionViewed are still two separate calls.
     */
    private val impressionKeys = Collections.synchronizedSet(mutableSetOf<ImpressionKey>())
    /**
     * Package names of viewed suggestions, added on every view call, not only the first.
     */
    override val viewedAds: MutableSet<String> = mutableSetOf<String>()

    override fun logChatBotAdTextShared(
        internalAdId: Int?,
        deeplinkId: String?,
        sharedPackageName: String,
        sourcePackageName: String?,
    ) {
        EventBuilder().withEventName("chat_bot_direct_share_success")
            .withEventAction("feature").withScreenName(screenName)
            .withSessionId(true).addLabelParam("internal_ad_id", internalAdId)
            .addLabelParam("deeplink_id", deeplinkId)
            .addLabelParam("package_name", sharedPackageName)
            .addLabelParam("source_package_name", sourcePackageName).log()
    }

    /**
     * Logs a click with explicit values from the caller rather than from a SmartSuggestionItem. No
     * ad id is looked up from adIds here.
     */
    fun logAdClicked(adPackageName: String?, adCategory: String?, provider: String?, adType: Int, placementId: String, apiRequestIdentifier: String, isTyping: Int, adId: Int, uiType: String) {
        val eventBuilder =
            EventBuilder().withScreenName("kb_smart_suggestions").withEventName("kb_ad_click")
                .withEventAction("feature")
        eventBuilder.withPackageName(true).withSessionId(true)
            .addLabelParam("ad_package_name", adPackageName)
            .addLabelParam("ad_category", adCategory).addLabelParam("provider", provider)
            .addLabelParam("placement_id", placementId).addLabelParam("is_typing", isTyping)
            .addLabelParam("ad_type", adType).addLabelParam("api_request_identifier", apiRequestIdentifier)
            .addLabelParam("ad_id", adId).addLabelParam("ui_type", uiType)
            .log()
    }

    /**
     * Provider and ad_type are fixed label values. Only the request identifier and the error
     * message vary.
     */
    fun logAdApiRequestFailed(apiRequestIdentifier: String, errorMessage: String) {
        val eventBuilder =
            EventBuilder().withPackageName(true).withSessionId(true)
                .withScreenName(screenName).withEventAction("feature")
                .withEventName("kb_ad_api_request_failed")
        eventBuilder.addLabelParam("api_request_identifier", apiRequestIdentifier)
            .addLabelParam("error_message", errorMessage).addLabelParam("provider", "Mi_ad")
            .addLabelParam("ad_type", "8").log()
    }

    /**
     * Logs a view from explicit caller values and does not touch adIds or the impression trackers.
     */
    fun logAdViewed(adPackageName: String, provider: String?, adType: Int, placementId: String?, isTyping: Int, adId: Int, loadingTime: Long, uiType: String) {
        val eventBuilder =
            EventBuilder().withScreenName("kb_smart_suggestions").withEventName("kb_ad_viewed")
                .withEventAction("feature")
        val e = eventBuilder.withPackageName(true).withSessionId(true)
            .addLabelParam("ad_package_name", adPackageName)
            .addLabelParam("provider", provider).addLabelParam("placement_id", placementId)
            .addLabelParam("is_typing", isTyping).addLabelParam("ad_type", adType)
            .addLabelParam("ad_id", adId).addLabelParam("ui_type", uiType)
        // A loading time of zero means the loading_time label is omitted. Any other value,
        // including a negative one, is sent.
        if (loadingTime != 0L)
            e.addLabelParam("loading_time", loadingTime).log()
        else
            e.log()
    }

    override fun logContactPermissionsPopupClicked(source: String, action: String) {
        EventBuilder().withEventName("popup_clicked").withEventAction("app_contact_popup")
            .withScreenName(screenName).withSessionId(true)
            .addLabelParam("popup_type", "permission").addLabelParam("popup", "contact")
            .addLabelParam("popup_source", source).addLabelParam("action", action).log()
    }

    override fun logContactpermissionsPopupViewed(source: String) {
        EventBuilder().withEventName("popup_viewed").withEventAction("app_contact_popup")
            .withScreenName(screenName).withSessionId(true)
            .addLabelParam("popup_type", "permission").addLabelParam("popup", "contact")
            .addLabelParam("popup_source", source).log()
    }

    /**
     * Returns true only on the first call for an item in this instance, which is when impression
     * trackers are hit. Ad-id assignment and the viewed event are deduplicated separately, per
     * item and typing state.
     */
    override fun logSmartSuggestionViewed(
        smartSuggestion: SmartSuggestionItem,
        isTyping: Boolean,
        orientation: SmartSuggestionOrientation,
        smartSuggestionVariant: SmartSearchVariant,
        dictionaryName: String,
        langCode: String,
        word: String?,
        index: Int,
        uiType: String,
        isReversedLayout: Boolean?,
        browserImprovements: Boolean?,
    ) : Boolean {
        smartSuggestion.packageName?.let { viewedAds.add(it) }
        val eventKey = EventKey(smartSuggestion, isTyping)

        // First view of this item and typing pair: create and store a new UUID, then log the
        // viewed events with it. Later calls reuse the stored id and log nothing here.
        if (adIds[eventKey] == null) {
            val adId = UUID.randomUUID().toString()
            adIds[eventKey] = adId
            logAdViewedEvents(
                smartSuggestion,
                isTyping,
                adId,
                orientation,
                smartSuggestionVariant,
                dictionaryName,
                langCode,
                word,
                index,
                uiType,
                isReversedLayout,
                browserImprovements,
                )
        }

        val impressionKey = ImpressionKey(smartSuggestion)

        // Checked before adding, so the return value reflects whether this call was the first
        // impression.
        val isNewImpression = !impressionKeys.contains(impressionKey)
        val sessionId = BobbleCoreSDK.appController.getSessionId(true)
        // Trackers receive the typing state as 1 or 0 in their placeName.
        val isTypingInt = if(isTyping) 1 else 0

        // For a BobbleAdItem whose campaign has per-package data for the current host package,
        // that entry's impression trackers are used. If any step is null, or the item is not a
        // BobbleAdItem, the item's own impressionTrackers are used.
        if(isNewImpression) {
            impressionKeys.add(impressionKey)
            // hit impression trackers
            val impressionTrackers =
                ((smartSuggestion as? BobbleAdItem)?.campaignAdModel?.packageBasedData?.get(
                    BobbleCoreSDK.appController.getCurrentPackageName(true)
                ))?.trackers?.impression ?: smartSuggestion.impressionTrackers
            Tracker.logMultiple(
                trackerList = impressionTrackers,
                placeName = isTypingInt,
                sessionId = sessionId
            )
        }

        return isNewImpression
    }

    /**
     * Runs item-specific callbacks for every item. It then logs kb_ad_click and hits click
     * trackers only for items whose shouldLogAdEvents is true.
     */
    override fun logSmartSuggestionClicked(
        smartSuggestion: SmartSuggestionItem,
        isTyping: Boolean,
        orientation: SmartSuggestionOrientation,
        smartSuggestionVariant: SmartSearchVariant,
        dictionaryName: String,
        langCode: String,
        clickedWord: String?,
        index: Int,
        clickId: String?,
        uiType: String,
        isHighConfidence: Boolean?,
        isReversedLayout: Boolean?,
        browserImprovements: Boolean?,
    ) {
        val eventBuilder = EventBuilder().withEventName("kb_ad_click").withEventAction("feature").withScreenName(screenName)

        // Prefers the id stored for a typing view and falls back to the non-typing one. If the
        // item was never viewed through logSmartSuggestionViewed, the result is null.
        val adId = adIds[EventKey(smartSuggestion, true)] ?: adIds[EventKey(smartSuggestion, false)]

        smartSuggestion.packageName?.let { clickedAds.add(it) }
        // These type checks are independent ifs rather than else branches, so an item matching
        // several types triggers each matching callback.
        if(smartSuggestion is WebSearchItem) {
            DirectAdsSDK.adsAppInterface.onWordSmartSuggetionClicked(langCode, clickedWord, smartSuggestion.suggestion.searchString, index, orientation.eventIdentifier, browserImprovements)
        }
        if(smartSuggestion is ClipboardSuggestionItem) {
            DirectAdsSDK.adsAppInterface.onTopClipTap("kb_smart_suggestions")

        }
        if(smartSuggestion is PlaceholderItem) {
            logInstalledAppPermissionClicked()
        }
        if(smartSuggestion is ContactsPlaceholderItem) {
            // A click on the contacts placeholder is reported as a prompt click of type
            // contact_suggestion with an empty prompt text.
            logKeyboardPromptClicked("", "contact_suggestion", -1)
        }
        // Stops here for items that should not produce ad events. The builder created above is
        // then never logged.
        if (!smartSuggestion.shouldLogAdEvents) return

        // Categories are serialized to a JSON array string with the shared Moshi List adapter
        // before being added as ad_category.
        val eventBuilderOutput = eventBuilder.withSessionId(true).withPackageName(true)
            .addLabelParam("ad_package_name", smartSuggestion.packageName).addLabelParam(
                "ad_category",
                BobbleCoreSDK.moshi.adapter(List::class.java).toJson(smartSuggestion.categories)
            ).addLabelParam("provider", smartSuggestion.providerForEvent)
            .addLabelParam("is_persisted", smartSuggestion.isPersisted).addLabelParam(
                "is_alternate_title_used",
                smartSuggestion.isAlternateTitleUsed
            )
            .addLabelParam("ad_id", adId).addLabelParam("ad_type", smartSuggestion.adType)
            .addLabelParam("placement_id", smartSuggestion.placementId)
            .addLabelParam("orientation", orientation?.eventIdentifier)
            .addLabelParam("is_typing", isTyping).addLabelParam("dict", dictionaryName)
            .addLabelParam("api_request_identifier", smartSuggestion.apiRequestIdentifier)
            .addLabelParam("internal_ad_id", smartSuggestion.internalAdId)
            .addLabelParam("index", index).addLabelParam("ui_type", uiType).addLabelParam(
                "ad_partner",
                smartSuggestion.partner
            )
            .addLabelParam("domain_name", smartSuggestion.domainName).addLabelParam(
                "revenue_model",
                smartSuggestion.revenueModel
            )
            .addLabelParam("click_id", clickId)
            .addLabelParam("is_high_confidence", isHighConfidence)
            .addLabelParam("is_reversed_layout", isReversedLayout)
            .addLabelParam("browser_improvements", browserImprovements)
            .log()
        // hit click trackers
        val sessionId = BobbleCoreSDK.appController.getSessionId(true)
        val isTypingInt = if(isTyping) 1 else 0
        // Click trackers are chosen the same way as impression trackers: the per-package campaign
        // entry for a BobbleAdItem, otherwise the item's clickTrackers.
        val clickTrackers = ((smartSuggestion as? BobbleAdItem)?.campaignAdModel?.packageBasedData?.get(
            BobbleCoreSDK.appController.getCurrentPackageName(true)
        ))?.trackers?.click ?: smartSuggestion.clickTrackers

        // The click id is forwarded along with the typing flag and the session id.
        Tracker.logMultiple(
            trackerList = clickTrackers,
            clickId = clickId,
            placeName = isTypingInt,
            sessionId = sessionId
        )
    }

    override fun logKeyboardPromptShown(promptText: String?, promptType: String?) {
        EventBuilder().withEventName("prompt_displayed").withScreenName(screenName)
            .withSessionId(true).withEventAction("setting").withPackageName(true)
            .addLabelParam("prompt_text", promptText)
            .addLabelParam("prompt_type", promptType).log()
    }

    override fun logKeyboardPromptClicked(
        promptText: String?,
        promptType: String?,
        isPermissionGranted: Int,
    ) {
        EventBuilder().withEventName("prompt_clicked").withScreenName(screenName)
            .withEventAction("setting").withSessionId(true).withPackageName(true)
            .addLabelParam("prompt_text", promptText)
            .addLabelParam("prompt_type", promptType)
            .addLabelParam("is_permission_granted", isPermissionGranted)
            .log()
    }

    /**
     * Reads only the typing-state ad id. A high-confidence item viewed only while not typing is
     * logged with a null ad_id.
     */
    override fun logHighConfidenceUIShown(item: SmartSuggestionItem) {
        val eventKey = EventKey(item, true)
        val adId: String? = adIds[eventKey]
        EventBuilder().withScreenName(screenName)
            .withEventName("high_confidence_smart_suggestion_viewed")
            .withEventAction("feature").withSessionId(true)
            .withPackageName(true)
            .addLabelParam("placement_id", item.placementId).addLabelParam("ad_id", adId)
            .addLabelParam("ad_category", item.category).addLabelParam("ad_partner", item.partner)
            .addLabelParam("provider", item.providerForEvent)
            .addLabelParam("ad_package_name", item.packageName)
            .addLabelParam("domain_name", item.domainName).addLabelParam(
                "revenue_model",
                item.revenueModel
            )
            .addLabelParam("internal_ad_id", item.internalAdId).log()
    }

    /**
     * Turns the mediation preference list into a JSON object that maps each source name to its
     * timestamp. Since JSONObject.put replaces existing keys, a repeated name keeps the last
     * timestamp.
     */
    class PreferencesModifier internal constructor() : JSONObjectModifier<List<Source>> {
        override fun populate(sourceObject: List<Source>, targetObject: JSONObject) {
            sourceObject.forEach {
                targetObject.put(it.name, it.timestamp)
            }
        }
    }

    /**
     * Called only on the first view of an item and typing pair. Like the click path, it runs
     * type-specific callbacks first and builds kb_ad_viewed only when shouldLogAdEvents is true.
     */
    private fun logAdViewedEvents(
        item: SmartSuggestionItem,
        isTyping: Boolean,
        adId: String?,
        orientation: SmartSuggestionOrientation,
        variant: SmartSearchVariant?,
        dictionaryName: String,
        langCode: String,
        word: String?,
        index: Int,
        uiType: String,
        isReversedLayout: Boolean?,
        browserImprovements: Boolean?,
    ) {
        if (item is WebSearchItem) {
            DirectAdsSDK.adsAppInterface.onWordSmartSuggetionDisplayed(
                langCode,
                word,
                item.suggestion.searchString,
                index,
                orientation.eventIdentifier,
                browserImprovements
            )
        }

        if(item is ClipboardSuggestionItem) {
            DirectAdsSDK.adsAppInterface.onCopiedClipShownOnTopRow("kb_smart_suggestions")

        }

        if(item is PlaceholderItem) {
            logInstalledAppsPermissionViewed()
        }

        if(item is ContactsPlaceholderItem) {
            logKeyboardPromptShown("", "contact_suggestion")
        }

        // Placeholder, clipboard and web-search callbacks above run even when this returns early.
        if (!item.shouldLogAdEvents) return

        // The mediation labels take the mediationInfo fields shown. Each receives null when
        // mediationInfo is null.
        EventBuilder().withEventName("kb_ad_viewed").withEventAction("feature")
            .withScreenName(screenName).withSessionId(true).withPackageName(true)
            .addLabelParam("ad_package_name", item.packageName).addLabelParam(
                "provider",
                item.providerForEvent
            ).addLabelParam("is_persisted", item.isPersisted).addLabelParam(
                "is_alternate_title_used",
                item.isAlternateTitleUsed
            )
            .addLabelParam("ad_id", adId).addLabelParam("ad_type", item.adType)
            .addLabelParam("placement_id", item.placementId)
            .addLabelParam("orientation", orientation.eventIdentifier)
            .addLabelParam("is_typing", isTyping).addLabelParam("dict", dictionaryName)
            .addLabelParam("internal_ad_id", item.internalAdId).addLabelParam("index", index)
            .addLabelParam("ui_type", uiType).addLabelParam("ad_partner", item.partner)
            .addLabelParam("domain_name", item.domainName).addLabelParam(
                "revenue_model",
                item.revenueModel
            )
            .addLabelParam("is_user_preference_chosen", item.mediationInfo?.autoClickable)
            .addLabelParam("is_high_ecpm_chosen", item.mediationInfo?.sponsored)
            .addLabelParam("is_user_preference_intent_used", item.mediationInfo?.personalized)
            .addLabelParam("is_high_ecpm_used", item.mediationInfo?.dismissible)
            .addLabelParam("is_fixed_ad", item.isFixedAd)
            .addLabelParam("is_reversed_layout", isReversedLayout)
            .addLabelParam("browser_improvements", browserImprovements)
            .apply {
                // The preferences object is attached only when the list is non-null and non-empty.
                // Otherwise the label is left out.
                item.mediationInfo?.preferences?.takeIf { it.isNotEmpty() }
                    ?.also { addLabelObjectParam("preferences", item.mediationInfo?.preferences, PreferencesModifier()) }
            }
            .log()
    }

    /**
     * Reached from clicks on a PlaceholderItem. This logger records no event for it.
     */
    override fun logInstalledAppPermissionClicked() {}

    /**
     * Reached from the first view of a PlaceholderItem. This logger records no event for it.
     */
    override fun logInstalledAppsPermissionViewed() {}
}

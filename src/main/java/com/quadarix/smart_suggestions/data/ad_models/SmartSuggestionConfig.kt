/*
 * Holds the smart-suggestion settings, read from JSON through Moshi-generated adapters, with a
 * default for most fields. Each suggestion source has its own enable flag. isEnabled turns a
 * source key from the companion constants into that flag. Ordering and OrderItem hold per-source
 * count limits for the typing and non-typing states, and items can nest.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import java.util.UUID

@JsonClass(generateAdapter = true)
data class SmartSuggestionConfig(
    val enableInternalAds: Boolean = false,
    val enableMIAds: Boolean = false,
    val enableObmeRenV2: Boolean = false,
    val enableInstalledCheckAds: Boolean = true,
    val enablePopularApps: Boolean = false,
    val enableInstalledApps: Boolean = false,
    val enableWebSearch: Boolean = false,

    val enableContacts: Boolean = false,
    val enableRecentWebSearch: Boolean = false,
    val enableClipBoardText: Boolean = false,
    val enableEmojiNumberRow: Boolean = false,
    val enableBrowserCtrEnhancements: Boolean? = null,


    val searchSuggestionDisplayMode: String = "horizontal",
    val ordering: Ordering? = null,
    val maxCount: Int = 5,
    val contactsPlaceholderSettings: ContactsPlaceHolderSettings? = null,
    val uiType: String = "tile",
    val preferredSuggestionsMatchLogic: String = "roundRobin",
    val loaderTimeout: Long = 5000,
    val internalAdsFetchingStrategy: AdFetchStrategy = AdFetchStrategy(),
    val mintAdFetchStrategy: MintAdFetchStrategy = MintAdFetchStrategy(),
    val webSearchCharacterLimit: Int = 20,
    val webSearchAPIRequestTimeout: Long = 750,
    val typingStateDebounceInterval: Int?,

    val appType: String? = null,

    val maxScreenHeightPercentage: Int = -1,

    val itemWidthPercentage: Int = 45,
    val reverseListForDetailsCardUi: Boolean = true,

    val mediationAlgoSettings: MediationAlgoSettings = MediationAlgoSettings(),

    val relevantSuggestionsCharLimit: Int = 20,
    val shouldReplaceAlternateTitle: Boolean = true

) {
    // The match ignores case, so "Vertical" gives VERTICAL. The default "horizontal", and any
    // other string, gives HORIZONTAL.
    val smartSearchVariant: SmartSearchVariant
        get() {
            return when (searchSuggestionDisplayMode.lowercase()) {
                "vertical" -> SmartSearchVariant.VERTICAL
                else -> SmartSearchVariant.HORIZONTAL
            }
        }

    // These source keys are the strings that isEnabled accepts and that OrderItem.type is compared
    // against.
    companion object {
        const val INTERNAL_ADS = "internalAds"
        const val CONTACTS = "contacts"
        const val INSTALLED_APPS = "installedApps"
        const val POPULAR_APPS = "popularApps"
        const val WEB_SEARCH = "webSearch"
        const val INSTALLED_CHECK_AD_SOURCE = "engagementBobbleAds"
        const val PREFERRED_SUGGESTIONS = "preferredSuggestions"
        const val MINT_MEDIATION_AD = "miAds"
        const val DYNAMIC_ADS = "obmeRen"
        const val RECENT_WEB_SEARCH = "recentWebSearch"
        const val CLIP_BOARD_TEXT = "clipBoardText"

        /**
         * These are the values expected in preferredSuggestionsMatchLogic, whose default equals
         * the round-robin value.
         */
        const val PREFERRED_SUGGESTION_MATCH_TYPE_ROUND_ROBIN = "roundRobin"
        const val PREFERRED_SUGGESTION_MATCH_TYPE_TOP_PICK = "topPick"
    }


    // Each key reads its own flag, so "miAds" reads enableMIAds and "obmeRen" reads
    // enableObmeRenV2. Preferred suggestions have no flag and are always on. An unknown key gives
    // false.
    fun isEnabled(type: String) = when (type) {
        INTERNAL_ADS -> enableInternalAds
        POPULAR_APPS -> enablePopularApps
        INSTALLED_APPS -> enableInstalledApps
        WEB_SEARCH -> enableWebSearch
        CONTACTS -> enableContacts
        RECENT_WEB_SEARCH -> enableRecentWebSearch
        CLIP_BOARD_TEXT -> enableClipBoardText
        PREFERRED_SUGGESTIONS -> true
        MINT_MEDIATION_AD -> enableMIAds
        DYNAMIC_ADS -> enableObmeRenV2
        INSTALLED_CHECK_AD_SOURCE -> enableInstalledCheckAds

        else -> false

    }


    // The typing and non-typing states each have their own list, and a missing list is empty.
    @JsonClass(generateAdapter = true)
    data class Ordering(
        val typingState: List<OrderItem> = emptyList(),
        val nonTypingState: List<OrderItem> = emptyList()
    )

    // uniqueKey is @Transient and is computed from type when the item is built. A
    // preferred-suggestions item gets a new random UUID each time, so two such entries never share
    // a key and never compare equal. Any other type uses the type itself, so repeated items of
    // that type share one key.
    @JsonClass(generateAdapter = true)
    data class OrderItem(
        val type: String,
        val maxCount: Int = 3,
        var subOrderingList: List<OrderItem>? = null,
        @Transient
        val uniqueKey: String =
            if (type == PREFERRED_SUGGESTIONS) UUID.randomUUID().toString() else type
    )

    // Neither field has a default, so both must be given.
    @JsonClass(generateAdapter = true)
    data class ContactsPlaceHolderSettings(
        val imageURL: String,
        val text: String
    )
}

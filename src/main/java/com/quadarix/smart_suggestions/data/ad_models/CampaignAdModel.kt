/*
 * Holds one campaign ad as parsed from JSON, along with display values derived from it at
 * construction time. Moshi fills the constructor from JSON, using defaults for absent keys.
 * Transient properties are never read from JSON; they are computed from the parsed fields instead.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import calsaren.ScriptTagHandler
import calsaren.trimPunctuation
import ads.CampaignAdsKt

@JsonClass(generateAdapter = true)
data class CampaignAdModel(
    val bannerURL: String?,
    val clickURL: String?,
    val ctaText: String?,
    val description: String?,
    val actionType: String?,
    val iconURL: String?,
    val id: Int,
    @Json(name = "installedPackageFilters")
    val packageFilters: PackageFilters?,
    val title: String? = null,
    val appPackageName: String?,
    val trackers: AdTrackers?,
    val enableInNonTypingState: Boolean = true,
    val enableInTypingState: Boolean = true,
    @Json(name = "categories")
    val unNormalisedCategories: List<String> = listOf(),
    val appPackageCategory: String?,
    val chatbotSettings: ChatbotSettings?,
    val providerIconURL: String? = null,
    val iconAspectRatio: Float = 1f,
    val providerIconAspectRatio: Float = 1f,
    val intentIds: List<Int> = listOf(),
    val deeplink: String? = null,
    val titleLong: String? = null,
    val subTitle: String? = null,
    val isDynamic: Boolean = false,
    val nonTypingStateImpressionDecayCount: Int? = null,
    val provider: String? = null,
    val domainName: String? = null,
    val revenueModel: String? = null,
    val alternateLongTitles: List<String>? = null,
    @Json(name = "fPi")
    val oneBasedFixedPositionIndex: Int? = null,
    @Json(name = "fPw")
    val fixedPositionWeightage: Int = 1,
    @Json(name = "pCp")
    val eCpm: Float = 0f,
    @Json(name = "pCi")
    val impressions: Float = 0f,
    @Json(name = "strId")
    val storyId: Int? = null,
    val allowDuplication: Boolean = false,
    val currentPackageFilters: CurrentPackageFilters? = null,
    val whitelistExactKeywords: List<String> = listOf(),
    val whitelistAutocompleteKeywords: List<String> = listOf(),
    val blacklistExactKeywords: List<String> = listOf(),
    val blacklistAutocompleteKeywords: List<String> = listOf(),
    @Transient
    val htmlConvertedTitles: HtmlConvertedTitles = HtmlConvertedTitles(
        title = title?.let { trimPunctuation(CampaignAdsKt.toSpanned(it, ScriptTagHandler(scaleSizes = true)).toString()) },
        titleLong = titleLong?.let { trimPunctuation(CampaignAdsKt.toSpanned(it, ScriptTagHandler(scaleSizes = true)).toString()) },
        subTitle = subTitle?.let { trimPunctuation(CampaignAdsKt.toSpanned(it, ScriptTagHandler(scaleSizes = true)).toString()) }
    ),
    val packageBasedData: Map<String, AppData> = emptyMap(),
    val whitelistedDuration: List<WhitelistTime> = listOf()
) {
    // Each raw category is normalized once here, keeping list order and duplicates. In the same
    // way, fixedPositionIndex turns "fPi" 3 into 2 and leaves null as null.
    @Transient
    val categories = unNormalisedCategories.map { CategoryName.Normalizer.normalize(it) }

    // Zero-based counterpart of oneBasedFixedPositionIndex
    @Transient
    val fixedPositionIndex = oneBasedFixedPositionIndex?.minus(1)
}

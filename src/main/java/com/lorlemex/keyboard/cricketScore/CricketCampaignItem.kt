/*
 * Holds one cricket campaign's settings as an immutable value: banner and logo images with light
 * and dark theme variants, click and deeplink targets, a tracker list for each interaction,
 * placements, share text and deeplink actions keyed by stat. Every field is nullable, so callers
 * must handle any value being absent.
 */
package com.lorlemex.keyboard.cricketScore

import androidx.annotation.Keep
import com.lorlemex.keyboard.model.EnablePromptSettings
import com.quadarix.bobblesdk.core.model.Tracker

@Keep
data class CricketCampaignItem(
    val bannerImageURL: String?,
    val clickURL: String?,
    val distributionPercentage: Int?,
    val id: String?,
    val bannerImpressionTrackers: List<Tracker>?,
    val logoImpressionTrackers: List<Tracker>?,
    val bannerDeeplinkClickTrackers: List<Tracker>?,
    val logoDeeplinkClickTrackers: List<Tracker>?,
    val scoreShareDeeplinkClickTrackers: List<Tracker>?,
    val matchStatsDeeplinkClickTrackers: List<Tracker>?,
    val matchScoreDeeplinkClickTrackers: List<Tracker>?,
    val logoImageURL: String?,
    val placements: List<String>?,
    val scoreShareMessage: String?,
    val lightThemeBannerImageURL: String?,
    val darkThemeBannerImageURL: String?,
    val lightThemeLogoImageURL: String?,
    val darkThemeLogoImageURL: String?,
    val enablePromptSettings: EnablePromptSettings?,
    val text: String?,
    val logoDeeplink: String?,
    val bannerDeeplink: String?,
    val scoreShareDeeplink: String?,
    val matchStatsDeeplink: String?,
    val matchScoreDeeplink: String?,
    val matchStats: Map<String, SportsBarDeeplinkActions>?,
    val poweredBy: SportsBarDeeplinkActions?
)

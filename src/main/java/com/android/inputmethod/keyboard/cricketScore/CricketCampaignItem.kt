/*
 * Holds one cricket campaign's banner, logo, tracking, placement, share-message and prompt
 * settings as plain values.
 */
package com.android.inputmethod.keyboard.cricketScore

import com.lorlemex.keyboard.model.EnablePromptSettings
import com.lorlemex.keyboard.model.ImpressionTracker

/**
 * Every property is nullable with no default, so callers must pass each one and handle any as
 * absent; light and dark theme image URLs sit beside the general banner and logo URLs.
 */
data class CricketCampaignItem(
    val bannerImageURL: String?,
    val clickTrackers: List<ClickTracker>?,
    val clickURL: String?,
    val distributionPercentage: Int?,
    val id: String?,
    val impressionTrackers: List<ImpressionTracker>?,
    val logoImageURL: String?,
    val placements: List<String>?,
    val scoreShareMessage: String?,
    val lightThemeBannerImageURL: String?,
    val darkThemeBannerImageURL: String?,
    val lightThemeLogoImageURL: String?,
    val darkThemeLogoImageURL: String?,
    val enablePromptSettings: EnablePromptSettings?,
    val text: String?
)

/*
 * Holds one football campaign's settings as nullable fields: banner and logo images with animated
 * variants, click and impression trackers, deeplinks each paired with its own click tracker list,
 * placements, prompt settings and match stat actions. The only behaviour is getShareMessage, which
 * builds share text from scoreShareMessage by filling in a tournament placeholder.
 */
package com.lorlemex.keyboard.football

import com.android.inputmethod.keyboard.cricketScore.ClickTracker
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions
import com.lorlemex.keyboard.model.EnablePromptSettings
import com.lorlemex.keyboard.model.ImpressionTracker
import com.quadarix.bobblesdk.core.model.Tracker

data class FootballCampaignItem(
    val bannerImageURL: String?,
    val animatedBannerImageURL: String?,
    val clickTrackers: List<ClickTracker>?,
    val logoClickTrackers: List<ClickTracker>?,
    val clickURL: String?,
    val distributionPercentage: Int?,
    val id: String?,
    val impressionTrackers: List<ImpressionTracker>?,
    val logoImpressionTrackers: List<ImpressionTracker>?,
    val actionType: String? = null,
    val logoImageURL: String?,
    val animatedLogoImageURL: String?,
    val placements: List<String>?,
    val enablePromptSettings: EnablePromptSettings?,
    val text: String?,
    val scoreShareMessage: String?,
    val scoreShareDeeplink: String? = null,
    val scoreShareDeeplinkClickTrackers: List<Tracker>? = null,
    val bannerDeeplink: String? = null,
    val bannerDeeplinkClickTrackers: List<Tracker>? = null,
    val logoDeeplink: String? = null,
    val logoDeeplinkClickTrackers: List<Tracker>? = null,
    val matchScoreDeeplink: String? = null,
    val matchScoreDeeplinkClickTrackers: List<Tracker>? = null,
    val matchStatsDeeplink: String? = null,
    val matchStatsDeeplinkClickTrackers: List<Tracker>? = null,
    val poweredBy: SportsBarDeeplinkActions? = null,
    val matchStats: Map<String, SportsBarDeeplinkActions>? = null,
) {

    /**
     * Returns null when no share message is set; otherwise returns the message, changed only if it
     * contains the placeholder.
     */
    fun getShareMessage(matchName: String?): String? {
        if (scoreShareMessage != null) {
            return if (scoreShareMessage.contains("__TOURNAMENT_NAME__")) {
                // Every occurrence is replaced, and a null matchName falls back to "Football", so
                // "Live: __TOURNAMENT_NAME__" becomes "Live: Football".
                scoreShareMessage.replace("__TOURNAMENT_NAME__", matchName ?: "Football")
            } else {
                scoreShareMessage
            }
        }
        return null
    }
}

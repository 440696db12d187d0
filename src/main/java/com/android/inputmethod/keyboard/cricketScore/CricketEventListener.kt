/*
 * Builds analytics payloads for the cricket score bar and sticker features and sends each one
 * through the EventLogger singleton as a JSON string. Each public method is a separate entry
 * point, and the object keeps no state, so calls can come in any order. Most methods read the
 * current package name from KeyboardSwitcher and the session id from KeyboardConstants.T1 at call
 * time, so each event reflects the values at the moment it is logged. The two sticker methods
 * first resolve which sticker was involved through getStickerFromCampaign. Every logEvent call
 * passes the same fixed arguments around the event name, and most methods swallow any exception so
 * a logging failure never interrupts the keyboard.
 */
package com.android.inputmethod.keyboard.cricketScore

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.model.CricketMatch.Match
import com.lorlemex.keyboard.model.CricketMatch.StickerEvent
import com.lorlemex.keyboard.services.KeyboardConstants
import com.lorlemex.keyboard.singletons.EventLogger
import org.json.JSONException
import org.json.JSONObject

object CricketEventListener {

    // Picks the last branded sticker matching the campaign id, falling back to the match's default sticker event.
    private fun getStickerFromCampaign(campaignId: String?, currentMatch: Match): StickerEvent? {
        // Stays null when nothing matches, and the final return turns that into the default
        // sticker.
        var stickerEvent: StickerEvent? = null
        // Only a non-null empty id takes the default branch directly. A null id goes to the loop,
        // where Kotlin's == compares null safely, so it matches branded stickers whose campaign id
        // is itself null.
        if (campaignId != null && campaignId.length == 0) {
            stickerEvent = currentMatch.stickerEvent
        } else {
            // With no branded list the result stays null, and the return falls back to the default
            // sticker event.
            if (currentMatch.brandedStickerEvent != null) {
                for (brandedSticker in currentMatch.brandedStickerEvent!!) {
                    // The loop never breaks, so a later match overwrites an earlier one. For
                    // example, with stickers a(x), b(y), c(x) and id x, c is returned.
                    if (brandedSticker.brandCampaignId == campaignId) {
                        stickerEvent = brandedSticker
                    }
                }
            }
        }
        // If the match has no default sticker event either, null is returned, and callers must
        // handle it.
        return stickerEvent ?: currentMatch.stickerEvent
    }

    fun logHideUiOptionsClicked(currentMatch: Match, isCompletely: Boolean) {
        try {
            val payload = JSONObject()
            payload.put("team1", currentMatch.teamOne.id)
            payload.put("team2", currentMatch.teamTwo.id)
            payload.put("tournament", currentMatch.seasonName)
            // Records which hide choice was picked: true maps to "completely" and false to
            // "current_match".
            payload.put("preference", if (isCompletely) "completely" else "current_match")
            payload.put("match_id", currentMatch.id)
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            payload.put("match_status_code", currentMatch.matchStatusCode)
            payload.put("session_id", KeyboardConstants.T1)
            payload.put("sport", "cricket")
            // The comparison ignores case, so "Completed" and "COMPLETED" both give
            // "match_result", and any other status, such as "live", is reported as "live_score".
            if (currentMatch.matchStatusCode.equals("completed", ignoreCase = true)) {
                payload.put("score_type", "match_result")
            } else {
                payload.put("score_type", "live_score")
            }
            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_hide_clicked",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    fun logHideUiShown(currentMatch: Match) {
        try {
            val payload = JSONObject()
            payload.put("team1", currentMatch.teamOne.id)
            payload.put("team2", currentMatch.teamTwo.id)
            payload.put("tournament", currentMatch.seasonName)
            payload.put("match_id", currentMatch.id)
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            payload.put("match_status_code", currentMatch.matchStatusCode)
            payload.put("session_id", KeyboardConstants.T1)
            payload.put("sport", "cricket")
            // Uses the same completed/live split as logHideUiOptionsClicked.
            if (currentMatch.matchStatusCode.equals("completed", ignoreCase = true)) {
                payload.put("score_type", "match_result")
            } else {
                payload.put("score_type", "live_score")
            }
            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_hide_option_displayed",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Each match is nested as its own object under "previous" and "current", with no score_type.
     * The package name, session id and sport appear once at the top level.
     */
    fun logMatchChangeEvent(previous: Match, current: Match) {
        try {
            val previousMatchJson = JSONObject()
            previousMatchJson.put("team1", previous.teamOne.id)
            previousMatchJson.put("team2", previous.teamTwo.id)
            previousMatchJson.put("tournament", previous.seasonName)
            previousMatchJson.put("match_id", previous.id)
            previousMatchJson.put("match_status_code", previous.matchStatusCode)

            val currentMatchJson = JSONObject()
            currentMatchJson.put("team1", current.teamOne.id)
            currentMatchJson.put("team2", current.teamTwo.id)
            currentMatchJson.put("tournament", current.seasonName)
            currentMatchJson.put("match_id", current.id)
            currentMatchJson.put("match_status_code", current.matchStatusCode)

            val payload = JSONObject()
            payload.put("previous", previousMatchJson)
            payload.put("current", currentMatchJson)
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            payload.put("session_id", KeyboardConstants.T1)
            payload.put("sport", "cricket")
            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_switch_match_clicked",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    fun logRemoveButtonClicked(currentMatch: Match) {
        try {
            val payload = JSONObject()
            payload.put("team1", currentMatch.teamOne.id)
            payload.put("team2", currentMatch.teamTwo.id)
            payload.put("match_id", currentMatch.id)
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            payload.put("match_status_code", currentMatch.matchStatusCode)
            payload.put("session_id", KeyboardConstants.T1)
            payload.put("tournament", currentMatch.seasonName)
            payload.put("sport", "cricket")
            // Uses the same case-insensitive completed check as the hide events, so all three
            // report score_type the same way.
            if (currentMatch.matchStatusCode.equals("completed", ignoreCase = true)) {
                payload.put("score_type", "match_result")
            } else {
                payload.put("score_type", "live_score")
            }
            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_remove_clicked",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Only JSONException is caught here, and its stack trace is printed. Any other exception, such
     * as one thrown by the singletons or the logger, reaches the caller.
     */
    fun logScoreBarShownEvent(match: Match) {
        try {
            val payload = JSONObject()
            payload.put("team1", match.teamOne.id)
            payload.put("team2", match.teamTwo.id)
            payload.put("tournament", match.seasonName)
            payload.put("match_id", match.id)
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            payload.put("match_status_code", match.matchStatusCode)
            payload.put("session_id", KeyboardConstants.T1)
            payload.put("sport", "cricket")

            EventLogger.getInstance().logEvent("feature", "cricket_score_bar_displayed", "", "kb_home", 1, payload.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The payload has the same keys as logScoreBarShownEvent and only the event name differs, but
     * here every exception is swallowed.
     */
    fun logUserOpenOptions(currentMatch: Match) {
        try {
            val payload = JSONObject()
            payload.put("team1", currentMatch.teamOne.id)
            payload.put("team2", currentMatch.teamTwo.id)
            payload.put("tournament", currentMatch.seasonName)
            payload.put("match_id", currentMatch.id)
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            payload.put("match_status_code", currentMatch.matchStatusCode)
            payload.put("session_id", KeyboardConstants.T1)
            payload.put("sport", "cricket")

            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_left_slider_used",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * brandType is sent as placement_type and brandId as brand_campaign_id. No match status or
     * score type is included.
     */
    fun onBrandStickerClicked(currentMatch: Match, brandType: String, brandId: String) {
        try {
            val payload = JSONObject()
            payload.put("team1", currentMatch.teamOne.id)
            payload.put("team2", currentMatch.teamTwo.id)
            payload.put("tournament", currentMatch.seasonName)
            payload.put("match_id", currentMatch.id)
            payload.put("session_id", KeyboardConstants.T1)
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            payload.put("placement_type", brandType)
            payload.put("brand_campaign_id", brandId)
            payload.put("sport", "cricket")

            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_brand_campaign_clicked",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Builds the same keys as onBrandStickerClicked and logs them under the displayed event name.
     */
    fun onBrandStickerDisplayed(currentMatch: Match, brandType: String, brandId: String) {
        try {
            val payload = JSONObject()
            payload.put("team1", currentMatch.teamOne.id)
            payload.put("team2", currentMatch.teamTwo.id)
            payload.put("tournament", currentMatch.seasonName)
            payload.put("match_id", currentMatch.id)
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            payload.put("placement_type", brandType)
            payload.put("session_id", KeyboardConstants.T1)
            payload.put("brand_campaign_id", brandId)
            payload.put("sport", "cricket")

            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_brand_campaign_displayed",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    fun onEventStickerDisplayed(currentMatch: Match, campaignId: String?) {
        try {
            // Shadows the parameter so it can be overwritten with the resolved sticker's campaign
            // id.
            var campaignId = campaignId
            val sticker = getStickerFromCampaign(campaignId, currentMatch)
            // A non-empty campaign id on the resolved sticker replaces the caller's id; otherwise
            // the caller's id is kept. For example, if the caller passes "a" and no branded
            // sticker carries it, the default sticker is used, and if its id is "k", "k" is
            // reported.
            if (sticker != null && sticker.brandCampaignId != null && sticker.brandCampaignId!!.length != 0) {
                campaignId = sticker.brandCampaignId
            }
            // The sticker is the match's own object, not a copy, so it is left unchanged. The
            // content type reported is the default event's, and null if the match has no default
            // sticker event.
            val contentType = currentMatch.stickerEvent?.contentType

            val payload = JSONObject()
            // org.json removes a key whose value is null, so content_id, content_type and
            // match_event are left out of the payload when their source is null.
            payload.put("content_id", sticker?.contentId)
            payload.put("content_type", contentType)
            payload.put("team1", currentMatch.teamOne.id)
            payload.put("team2", currentMatch.teamTwo.id)
            payload.put("tournament", currentMatch.seasonName)
            payload.put("match_id", currentMatch.id)
            // match_event always comes from the default sticker event, even when a branded sticker
            // was resolved above.
            payload.put("match_event", currentMatch.stickerEvent?.event)
            payload.put("session_id", KeyboardConstants.T1)
            // A null id is sent as an empty string so the brand_campaign_id key is always present.
            payload.put("brand_campaign_id", campaignId ?: "")
            payload.put("sport", "cricket")
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)

            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_event_sticker_displayed",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    fun onEventStickerShared(currentMatch: Match, campaignId: String?) {
        try {
            var campaignId = campaignId
            val sticker = getStickerFromCampaign(campaignId, currentMatch)
            // The sticker is resolved the same way as in onEventStickerDisplayed, including the
            // default event's content type below, so displayed and shared events report the same
            // content and campaign.
            if (sticker != null && sticker.brandCampaignId != null && sticker.brandCampaignId!!.length != 0) {
                campaignId = sticker.brandCampaignId
            }
            val contentType = currentMatch.stickerEvent?.contentType

            val payload = JSONObject()
            // content_id follows the resolved sticker, while content_type and match_event come
            // from the default event, just as in the displayed event.
            payload.put("content_id", sticker?.contentId)
            payload.put("content_type", contentType)
            payload.put("team1", currentMatch.teamOne.id)
            payload.put("team2", currentMatch.teamTwo.id)
            payload.put("tournament", currentMatch.seasonName)
            payload.put("match_id", currentMatch.id)
            payload.put("match_event", currentMatch.stickerEvent?.event)
            payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            payload.put("brand_campaign_id", campaignId ?: "")
            payload.put("sport", "cricket")
            payload.put("session_id", KeyboardConstants.T1)

            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_event_sticker_shared",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * The package name comes from KeyboardConstants.J1 rather than KeyboardSwitcher, and counter
     * is passed through unchanged. No match fields are included.
     */
    fun onScorebarTutorialIconDisplayed(brandId: String, counter: Int) {
        try {
            val payload = JSONObject()
            payload.put("package_name", KeyboardConstants.J1)
            payload.put("session_id", KeyboardConstants.T1)
            payload.put("brand_campaign_id", brandId)
            payload.put("counter", counter)
            payload.put("sport", "cricket")
            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_popup_icon_displayed",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * The caller builds the whole payload; nothing is added before logging, not even sport,
     * session id or package name.
     */
    fun onShareScoreClick(payload: JSONObject) {
        try {
            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_share_clicked",
                "",
                "kb_home",
                1,
                payload.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * There is no try block here, so an exception from the switcher, the put calls or the logger
     * propagates to the caller.
     */
    fun onTutorialPromptDisplayed() {
        val payload = JSONObject()
        payload.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
        payload.put("session_id", KeyboardConstants.T1)
        payload.put("sport", "cricket")

        EventLogger.getInstance().logEvent(
            "feature",
            "cricket_score_bar_tutorial_displayed",
            "",
            "kb_home",
            1,
            payload.toString()
        )
    }

    /**
     * Logs only the new and previous setting values plus sport, with no package name, session id
     * or match fields.
     */
    fun toggleBtn(to: Boolean, from: Boolean) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("to", to)
            jsonObject.put("from", from)
            jsonObject.put("sport", "cricket")
            EventLogger.getInstance().logEvent(
                "feature",
                "cricket_score_bar_setting_changed",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {
        }
    }
}

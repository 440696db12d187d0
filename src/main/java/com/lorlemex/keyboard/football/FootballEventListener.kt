/*
 * Builds analytics payloads for the football score bar in the keyboard and sends each one through
 * BobbleEvent. Each method creates a new JSONObject from a FootballMatch, caller strings, or both.
 * It adds context read at call time: the session id from BobbleKeyboard, a package name from
 * KeyboardSwitcher or BobbleKeyboard, and a sport label. It then passes the serialized string to
 * BobbleEvent.getInstance().logEvent under the "feature" category. The object has no fields, so
 * calls need no particular order, and most methods catch their own exceptions and return normally.
 */
package com.lorlemex.keyboard.football

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.football.model.FootballMatch
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.BobbleEvent
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton with no fields of its own; every method reads shared keyboard state through static
 * accessors when it runs.
 */
object FootballEventListener {


    /**
     * Records which hide option the user picked: isCompleteHiding true writes "completely", false
     * writes "current_match". The other fields are the same match context that logHideUiShown
     * sends.
     */
    fun logHideUiOptionsClicked(currentMatch: FootballMatch, isCompleteHiding: Boolean) {
        try {
            val event = JSONObject()
            event.put("team1", currentMatch.team1Id)
            event.put("team2", currentMatch.team2Id)
            event.put("tournament", currentMatch.seasonName)
            event.put("preference", if (isCompleteHiding) "completely" else "current_match")
            event.put("match_id", currentMatch.id)
            event.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            event.put("match_status_code", currentMatch.matchStatusCode)
            event.put("session_id", BobbleKeyboard.sUniqueSessionId)
            event.put("sport", "football")
            // The status check ignores case, so "Completed" or "COMPLETED" gives "match_result",
            // and any other code, such as "live", gives "live_score".
            if (currentMatch.matchStatusCode.equals("completed", ignoreCase = true)) {
                event.put("score_type", "match_result")
            } else {
                event.put("score_type", "live_score")
            }
            // Every method here passes an empty third argument and the number 1 to logEvent, and
            // varies only the event name, the screen string and the JSON body. Any exception
            // thrown while building or logging is caught and dropped.
            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_hide_clicked",
                "",
                "kb_home",
                1,
                event.toString()
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the same match context as logHideUiOptionsClicked, but without the preference field,
     * when the hide options are shown.
     */
    fun logHideUiShown(currentMatch: FootballMatch) {
        try {
            val event = JSONObject()
            event.put("team1", currentMatch.team1Id)
            event.put("team2", currentMatch.team2Id)
            event.put("tournament", currentMatch.seasonName)
            event.put("match_id", currentMatch.id)
            event.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            event.put("match_status_code", currentMatch.matchStatusCode)
            event.put("session_id", BobbleKeyboard.sUniqueSessionId)
            event.put("sport", "football")
            // Same score_type rule as the click event: a case-insensitive "completed" gives
            // "match_result", and anything else gives "live_score".
            event.put("score_type", if (currentMatch.matchStatusCode.equals("completed", true)) {
                "match_result"
            } else {
                "live_score"
            })
            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_hide_option_displayed",
                "",
                "kb_home",
                1,
                event.toString()
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Describes a switch between two matches by nesting one object per match. Each nested object
     * holds teams, tournament, id and status, so both sides can be compared in a single payload.
     */
    fun logMatchChangeEvent(previous: FootballMatch, current: FootballMatch) {
        try {
            val oldMatchJson = JSONObject()
            oldMatchJson.put("team1", previous.team1Id)
            oldMatchJson.put("team2", previous.team2Id)
            oldMatchJson.put("tournament", previous.seasonName)
            oldMatchJson.put("match_id", previous.id)
            oldMatchJson.put("match_status_code", previous.matchStatusCode)

            val newMatchJson = JSONObject()
            newMatchJson.put("team1", current.team1Id)
            newMatchJson.put("team2", current.team2Id)
            newMatchJson.put("tournament", current.seasonName)
            newMatchJson.put("match_id", current.id)
            newMatchJson.put("match_status_code", current.matchStatusCode)

            // Package name, session id and sport sit at the top level beside "previous" and
            // "current", not inside either nested match object.
            val jsonObject = JSONObject()
            jsonObject.put("previous", oldMatchJson)
            jsonObject.put("current", newMatchJson)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId)
            jsonObject.put("sport", "football")
            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_switch_match_clicked",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the same field set as logHideUiShown, including score_type, when the remove button is
     * tapped. Only the order of the puts differs.
     */
    fun logRemoveButtonClicked(currentMatch: FootballMatch) {
        try {
            val event = JSONObject()
            event.put("team1", currentMatch.team1Id)
            event.put("team2", currentMatch.team2Id)
            event.put("match_id", currentMatch.id)
            event.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            event.put("match_status_code", currentMatch.matchStatusCode)
            event.put("session_id", BobbleKeyboard.sUniqueSessionId)
            event.put("sport", "football")
            event.put("tournament", currentMatch.seasonName)
            event.put("score_type", if (currentMatch.matchStatusCode.equals("completed", true)) {
                "match_result"
            } else {
                "live_score"
            })

            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_remove_clicked",
                "",
                "kb_home",
                1,
                event.toString()
            )
        } catch (e: Exception) {

        }
    }


    /**
     * Takes only caller-supplied strings; it adds no match data, session id or package name.
     * Unlike every other method in this object, it logs against "app_home" instead of "kb_home".
     */
    fun logScoreBarKBSettingTapped(
        source: String,
        sport: String,
        from: String,
        to: String,
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(
                "from",
                from
            )
            jsonObject.put(
                "to",
                to
            )
            jsonObject.put(
                "source",
                source
            )
            jsonObject.put(
                "sport",
                sport
            )
            // The sport here comes from the caller, while the match-based methods hardcode
            // "football".
            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_setting_tapped",
                "",
                "app_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Logs that the score bar was displayed for a match, together with the deeplink ids supplied
     * by the caller.
     */
    fun logScoreBarShownEvent(match: FootballMatch, deeplinkIds: String?) {

        // This block catches only JSONException and prints its trace. Any other exception, from
        // KeyboardSwitcher or logEvent for example, goes back to the caller.
        try {
            val event = JSONObject()
            event.put("team1", match.team1Id)
            event.put("team2", match.team2Id)
            event.put("tournament", match.seasonName)
            event.put("match_id", match.id)
            event.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            event.put("match_status_code", match.matchStatusCode)
            event.put("sport", "football")
            // The comma-separated ids become a list string. "a,b" is stored as "[a, b]", and a
            // null deeplinkIds becomes the literal text "null" because toString is called on a
            // null receiver.
            event.put("deeplink_id", deeplinkIds?.split(",").toString())
            event.put("session_id", BobbleKeyboard.sUniqueSessionId)
            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_displayed",
                "",
                "kb_home",
                1,
                event.toString()
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Sends the basic match context with no score_type, when the options slider is used.
     */
    fun logUserOpenOptions(currentMatch: FootballMatch) {
        try {
            val event = JSONObject()
            event.put("team1", currentMatch.team1Id)
            event.put("team2", currentMatch.team2Id)
            event.put("tournament", currentMatch.seasonName)
            event.put("match_id", currentMatch.id)
            event.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            event.put("match_status_code", currentMatch.matchStatusCode)
            event.put("session_id", BobbleKeyboard.sUniqueSessionId)
            event.put("sport", "football")
            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_left_slider_used",
                "",
                "kb_home",
                1,
                event.toString()
            )
        } catch (e: Exception) {

        }
    }


    /**
     * Logs a click on a brand placement. brandType goes to placement_type and brandId goes to
     * brand_campaign_id.
     */
    fun onBrandStickerClicked(
        currentMatch: FootballMatch,
        brandType: String,
        brandId: String?,
    ) {

        try {
            val jsonObject = JSONObject()

            jsonObject.put("team1", currentMatch.team1Id)
            jsonObject.put("team2", currentMatch.team2Id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("match_id", currentMatch.id)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            jsonObject.put("placement_type", brandType)
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId)
            // A null brandId leaves brand_campaign_id out of the payload, because JSONObject.put
            // with a null value removes the key.
            jsonObject.put("brand_campaign_id", brandId)
            jsonObject.put("sport", "football")

            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_brand_campaign_clicked",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Display counterpart of onBrandStickerClicked, with an added deeplink_id.
     */
    fun onBrandStickerDisplayed(
        currentMatch: FootballMatch,
        brandType: String,
        brandId: String?,
        deeplinkId: String?,
    ) {

        try {
            val jsonObject = JSONObject()

            jsonObject.put("team1", currentMatch.team1Id)
            jsonObject.put("team2", currentMatch.team2Id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("match_id", currentMatch.id)
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            jsonObject.put(
                "placement_type",
                brandType
            )
            jsonObject.put(
                "session_id",
                BobbleKeyboard.sUniqueSessionId
            )
            jsonObject.put("brand_campaign_id", brandId)
            jsonObject.put("sport", "football")
            // Unlike logScoreBarShownEvent, the deeplink id is stored exactly as given, with no
            // splitting. A null value leaves the key out.
            jsonObject.put("deeplink_id", deeplinkId)


            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_brand_campaign_displayed",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {

        }
    }



    /**
     * Chooses which sticker event to report from the brand campaign id, then logs its content id,
     * type and match event along with the match context.
     */
    fun onEventStickerDisplayed(
        currentMatch: FootballMatch,
        mBrandId: String?,
        deeplinkId: String?,
    ) {
        try {

            // The last branded sticker matching the campaign wins; falls back to the plain sticker
            val matchContentEvent = if (mBrandId?.isNotEmpty() == true) {
                // Worked example: with mBrandId "b1" and branded events [x(b1), y(b2), z(b1)], z
                // is chosen. If nothing matches or the list is null, the elvis operator falls back
                // to the plain stickerEvent.
                currentMatch.brandedStickerEvent?.lastOrNull { fetchedModel ->
                    (fetchedModel.brandCampaignId == mBrandId)
                }
            } else {
                // A null or empty mBrandId skips the branded list and uses the plain sticker event
                // directly.
                currentMatch.stickerEvent
            } ?: currentMatch.stickerEvent

            // Prefers the campaign id stored on the chosen event. If that id is null or empty, the
            // caller's mBrandId is sent instead, and this is also what happens when the plain
            // sticker was the fallback.
            val brandIdToSend = if (matchContentEvent?.brandCampaignId.isNullOrEmpty()) {
                mBrandId
            } else {
                matchContentEvent?.brandCampaignId
            }

            // Writes the plain sticker's content type onto the chosen event object itself. A
            // branded event held by the match therefore keeps that type after this call. If no
            // event was found, nothing is written.
            matchContentEvent?.contentType = currentMatch.stickerEvent?.contentType

            val jsonObject = JSONObject()

            jsonObject.put("content_id", matchContentEvent?.contentId)
            jsonObject.put("content_type", matchContentEvent?.contentType)
            jsonObject.put("team1", currentMatch.team1Id)
            jsonObject.put("team2", currentMatch.team2Id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("match_id", currentMatch.id)
            jsonObject.put("match_event", matchContentEvent?.event)
            jsonObject.put(
                "session_id",
                BobbleKeyboard.sUniqueSessionId
            )
            jsonObject.put("brand_campaign_id", brandIdToSend)
            jsonObject.put("sport", "football")

            // The package name here comes from BobbleKeyboard.packageName, and "unknown" is used
            // when it is null. Most other methods ask KeyboardSwitcher instead.
            jsonObject.put(
                "package_name",
                BobbleKeyboard.packageName ?: "unknown"
            )
            jsonObject.put("deeplink_id", deeplinkId)


            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_event_sticker_displayed",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {
        }
    }


    /**
     * Shares its event selection and brand id rules with onEventStickerDisplayed. It differs by
     * taking the package name from KeyboardSwitcher and sending no deeplink_id.
     */
    fun onEventStickerShared(currentMatch: FootballMatch, mBrandId: String?) {

        try {
            // The last branded sticker matching the campaign wins; falls back to the plain sticker
            val matchContentEvent = if (mBrandId?.isNotEmpty() == true) {
                currentMatch.brandedStickerEvent?.lastOrNull { fetchedModel ->
                    (fetchedModel.brandCampaignId == mBrandId)
                }
            } else {
                currentMatch.stickerEvent
            } ?: currentMatch.stickerEvent


            // If the chosen event has its own campaign id, that id wins; otherwise mBrandId is
            // passed through, and it may be null, which omits the key.
            val brandIdToSend = if (matchContentEvent?.brandCampaignId.isNullOrEmpty()) {
                mBrandId
            } else {
                matchContentEvent?.brandCampaignId
            }

            // Also changes the chosen event object in place, so a branded event held by the match
            // afterwards carries the plain sticker's content type.
            matchContentEvent?.contentType = currentMatch.stickerEvent?.contentType

            val jsonObject = JSONObject()

            jsonObject.put("content_id", matchContentEvent?.contentId)
            jsonObject.put("content_type", matchContentEvent?.contentType)
            jsonObject.put("team1", currentMatch.team1Id)
            jsonObject.put("team2", currentMatch.team2Id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("match_id", currentMatch.id)
            jsonObject.put("match_event", matchContentEvent?.event)
            jsonObject.put(
                "session_id",
                BobbleKeyboard.sUniqueSessionId
            )
            jsonObject.put("brand_campaign_id", brandIdToSend)
            jsonObject.put("sport", "football")

            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )

            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_event_sticker_shared",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Logs how many times the score card education popup has been shown, using the caller's
     * counter. No match data is involved.
     */
    fun onScoreCardEducationShown(counter: Long) {
        try {
            val eventObject = JSONObject()
            eventObject.put(
                "counter",
                counter
            )
            eventObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            eventObject.put(
                "session_id",
                BobbleKeyboard.sUniqueSessionId
            )
            // Methods with no match argument read the sport from AiKillSwitchPrefs: the football
            // flag being enabled gives "football", and otherwise "cricket".
            eventObject.put(
                "sport",
                if (AiKillSwitchPrefs.getInstance().isFootballScoreBarEnabled) {
                    "football"
                } else {
                    "cricket"
                }
            )

            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_popup_displayed",
                "",
                "kb_home",
                1,
                eventObject.toString()
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Logs a call-to-action tap on the score bar. from is stored as "flow", and campaign, deeplink
     * and event type are passed through; any of those three left null is omitted.
     */
    fun onScoreClickAction(
        currentMatch: FootballMatch,
        from: String,
        campaignId: String?,
        deeplinkId: String?,
        eventType: String?,
    ) {
        try {
            val jsonObject = JSONObject()

            jsonObject.put("team1", currentMatch.team1Id)
            jsonObject.put("team2", currentMatch.team2Id)
            jsonObject.put("tournament", currentMatch.seasonName)
            jsonObject.put("sport", "football")
            jsonObject.put("score_type", if (currentMatch.matchStatusCode.equals("completed", true)) {
                "match_result"
            } else {
                "live_score"
            })
            jsonObject.put("match_id", currentMatch.id)
            // Uses BobbleKeyboard.packageName with no fallback, so a null value leaves
            // package_name out of the payload.
            jsonObject.put(
                "package_name",
                BobbleKeyboard.packageName
            )
            jsonObject.put("match_status_code", currentMatch.matchStatusCode)
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId)
            jsonObject.put("flow", from)
            jsonObject.put("brand_campaign_id", campaignId)
            jsonObject.put("deeplink_id", deeplinkId)
            jsonObject.put("event_type", eventType)

            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_cta",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {
            // Unlike most methods here, the caught exception's stack trace is printed before the
            // method returns.
            e.printStackTrace()
        }
    }

    /**
     * Sends only package name, session id and the preference-derived sport, when the score bar is
     * turned on.
     */
    fun onScorebarTurnOnClick() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            jsonObject.put(
                "session_id",
                BobbleKeyboard.sUniqueSessionId
            )
            jsonObject.put(
                "sport",
                if (AiKillSwitchPrefs.getInstance().isFootballScoreBarEnabled) {
                    "football"
                } else {
                    "cricket"
                }
            )

            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_turn_on_clicked",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {

        }

    }


    /**
     * Logs the tutorial icon being displayed, with the caller's brand id and an integer counter,
     * plus the preference-derived sport.
     */
    fun onScorebarTutorialIconDisplayed(brandId: String, counter: Int) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            jsonObject.put(
                "session_id",
                BobbleKeyboard.sUniqueSessionId
            )
            jsonObject.put(
                "brand_campaign_id",
                brandId
            )
            jsonObject.put(
                "counter",
                counter
            )
            jsonObject.put(
                "sport",
                if (AiKillSwitchPrefs.getInstance().isFootballScoreBarEnabled) {
                    "football"
                } else {
                    "cricket"
                }
            )

            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_popup_icon_displayed",
                "",
                "kb_home",
                1,
                jsonObject.toString()
            )
        } catch (e: Exception) {
        }

    }

    /**
     * Logs a share tap with the match context, score_type, the caller's flow and a brand campaign
     * id; a null campaign id is omitted.
     */
    fun onShareScoreClick(currentMatch: FootballMatch, from: String, brandCampaignId: String?) {

        try {
            val event = JSONObject()
            event.put("team1", currentMatch.team1Id)
            event.put("team2", currentMatch.team2Id)
            event.put("tournament", currentMatch.seasonName)
            event.put("score_type", if (currentMatch.matchStatusCode.equals("completed", true)) {
                "match_result"
            } else {
                "live_score"
            })
            event.put("match_id", currentMatch.id)
            event.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            event.put("match_status_code", currentMatch.matchStatusCode)
            event.put("session_id", BobbleKeyboard.sUniqueSessionId)
            event.put("sport", "football")
            event.put("flow", from)
            event.put("brand_campaign_id", brandCampaignId)
            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_share_clicked",
                "",
                "kb_home",
                1,
                event.toString()
            )
        } catch (e: Exception) {
        }
    }

    /**
     * This method has no try block, so an exception from KeyboardSwitcher, put or logEvent reaches
     * the caller. Its sport is fixed to "football" rather than read from preferences.
     */
    fun onTutorialPromptDisplayed() {

        val jsonObject = JSONObject()
        jsonObject.put(
            "package_name",
            KeyboardSwitcher.getInstance().getCurrentPackageName()
        )
        jsonObject.put(
            "session_id",
            BobbleKeyboard.sUniqueSessionId
        )
        jsonObject.put("sport", "football")

        BobbleEvent.getInstance().logEvent(
            "feature",
            "cricket_score_bar_tutorial_displayed",
            "",
            "kb_home",
            1,
            jsonObject.toString()
        )
    }

    /**
     * Logs the caller-supplied reason the score card popup was dismissed, with the
     * preference-derived sport label.
     */
    fun scoreCardDismissReason(dismissReason: String) {
        try {
            val eventObject = JSONObject()
            eventObject.put(
                "dismiss_reason",
                dismissReason
            )
            eventObject.put(
                "package_name",
                KeyboardSwitcher.getInstance().getCurrentPackageName()
            )
            eventObject.put(
                "session_id",
                BobbleKeyboard.sUniqueSessionId
            )
            eventObject.put(
                "sport",
                if (AiKillSwitchPrefs.getInstance().isFootballScoreBarEnabled) {
                    "football"
                } else {
                    "cricket"
                }
            )

            BobbleEvent.getInstance().logEvent(
                "feature",
                "cricket_score_bar_popup_dismissed",
                "",
                "kb_home",
                1,
                eventObject.toString()
            )
        } catch (e: Exception) {

        }
    }
}

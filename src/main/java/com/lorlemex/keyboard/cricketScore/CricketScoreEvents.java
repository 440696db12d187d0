/*
 * Builds analytics payloads about a cricket Match and sends them through BobbleEvent.logEvent,
 * each under the "feature" category and "kb_home" screen. The payloads share the same core fields:
 * team ids, tournament, match id, status code, the session id from BobbleKeyboard and a package
 * name, plus "cricket" as sport. Callers go through the single instance. logEventStickerDisplayed
 * uses findStickerEvent to pick which sticker a campaign id refers to. Most methods swallow every
 * exception, so a bad Match only skips the event. logScoreBarDisplayed and logScoreBarCta catch
 * only some errors, and logTutorialDisplayed rethrows whatever it hits.
 */
package com.lorlemex.keyboard.cricketScore;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.model.CricketMatch.StickerEvent;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class CricketScoreEvents {

    /**
     * Single shared instance; the private constructor below keeps it the only one.
     */
    public static final CricketScoreEvents instance = new CricketScoreEvents();
    private CricketScoreEvents() {
    }

    /**
     * Maps a campaign id to the sticker it refers to: either the match's main event or one of its
     * branded events.
     */
    private final StickerEvent findStickerEvent(String brandCampaignId, Match match) {
        // Only an empty id short-circuits. A null id goes on to the search, where Objects.equals
        // matches branded events whose own id is null.
        if (brandCampaignId != null && brandCampaignId.length() == 0) {
            return match.getStickerEvent();
        }
        StickerEvent stickerEvent = null;
        List brandedStickerEvent = match.getBrandedStickerEvent();
        if (brandedStickerEvent != null) {
            Iterator it = brandedStickerEvent.iterator();
            // The last branded event with a matching campaign id wins
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                StickerEvent stickerEvent2 = (StickerEvent) it.next();
                if (Objects.equals(stickerEvent2.getBrandCampaignId(), brandCampaignId)) {
                    stickerEvent = stickerEvent2;
                }
            }
        }
        // Falls back to the main event when no branded event matched. For example, id "x" with
        // branded ids ["a","x","x"] returns the third entry, while "y" returns the main event.
        return stickerEvent == null ? match.getStickerEvent() : stickerEvent;
    }

    /**
     * hideCompletely selects the hide preference: true logs "completely", false logs
     * "current_match". Any exception, such as a null match or team, is swallowed and the event is
     * silently not logged.
     */
    public final void logScoreBarHideClicked(Match currentMatch, boolean hideCompletely) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("team1", currentMatch.getTeamOne().getId());
            jSONObject.put("team2", currentMatch.getTeamTwo().getId());
            jSONObject.put("tournament", currentMatch.getSeasonName());
            jSONObject.put("preference", hideCompletely ? "completely" : "current_match");
            jSONObject.put("match_id", currentMatch.getId());
            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jSONObject.put("match_status_code", currentMatch.getMatchStatusCode());
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put("sport", "cricket");
            // score_type is match_result only when the status code equals completed, ignoring
            // case; any other code, including upcoming_match, gives live_score.
            if ("completed".equalsIgnoreCase(currentMatch.getMatchStatusCode())) {
                jSONObject.put("score_type", "match_result");
            } else {
                jSONObject.put("score_type", "live_score");
            }
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_bar_hide_clicked", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception unused) {
        }
    }

    /**
     * Same payload as the hide-clicked event without the preference field; errors are swallowed.
     */
    public final void logScoreBarHideOptionDisplayed(Match currentMatch) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("team1", currentMatch.getTeamOne().getId());
            jSONObject.put("team2", currentMatch.getTeamTwo().getId());
            jSONObject.put("tournament", currentMatch.getSeasonName());
            jSONObject.put("match_id", currentMatch.getId());
            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jSONObject.put("match_status_code", currentMatch.getMatchStatusCode());
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put("sport", "cricket");
            jSONObject.put("score_type", "completed".equalsIgnoreCase(currentMatch.getMatchStatusCode()) ? "match_result" : "live_score");
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_bar_hide_option_displayed", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception unused) {
        }
    }

    /**
     * Puts each match's ids, tournament and status into nested previous and current objects, with
     * no score_type. A null for either match aborts the event silently.
     */
    public final void logSwitchMatchClicked(Match previous, Match current) {
        try {
            JSONObject jSONObject = new JSONObject();
            JSONObject previousMatchJson = new JSONObject();
            JSONObject currentMatchJson = new JSONObject();
            previousMatchJson.put("team1", previous.getTeamOne().getId());
            previousMatchJson.put("team2", previous.getTeamTwo().getId());
            previousMatchJson.put("tournament", previous.getSeasonName());
            previousMatchJson.put("match_id", previous.getId());
            previousMatchJson.put("match_status_code", previous.getMatchStatusCode());
            currentMatchJson.put("team1", current.getTeamOne().getId());
            currentMatchJson.put("team2", current.getTeamTwo().getId());
            currentMatchJson.put("tournament", current.getSeasonName());
            currentMatchJson.put("match_id", current.getId());
            currentMatchJson.put("match_status_code", current.getMatchStatusCode());
            jSONObject.put("previous", previousMatchJson);
            jSONObject.put("current", currentMatchJson);
            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put("sport", "cricket");
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_bar_switch_match_clicked", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception unused) {
        }
    }

    /**
     * Same fields as the hide-option event, in a different order; errors are swallowed.
     */
    public final void logRemoveClicked(Match currentMatch) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("team1", currentMatch.getTeamOne().getId());
            jSONObject.put("team2", currentMatch.getTeamTwo().getId());
            jSONObject.put("match_id", currentMatch.getId());
            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jSONObject.put("match_status_code", currentMatch.getMatchStatusCode());
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put("tournament", currentMatch.getSeasonName());
            jSONObject.put("sport", "cricket");
            jSONObject.put("score_type", "completed".equalsIgnoreCase(currentMatch.getMatchStatusCode()) ? "match_result" : "live_score");
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_bar_remove_clicked", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception unused) {
        }
    }

    /**
     * Only JSONException is caught here, so a null match raises a NullPointerException to the
     * caller instead of being ignored.
     */
    public final void logScoreBarDisplayed(Match match, String deeplinkId) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("team1", match.getTeamOne().getId());
            jSONObject.put("team2", match.getTeamTwo().getId());
            jSONObject.put("tournament", match.getSeasonName());
            jSONObject.put("match_id", match.getId());
            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jSONObject.put("match_status_code", match.getMatchStatusCode());
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put("sport", "cricket");
            if (deeplinkId != null) {
                // Comma-separated ids, logged as a list keeping empty parts
                List deeplinkIds = Arrays.asList(deeplinkId.split(",", -1));
                // For "12,,34" the stored text is "[12, , 34]". A trailing comma as in "12," gives
                // "[12, ]" because the -1 limit keeps trailing empty parts.
                deeplinkId = deeplinkIds.toString();
            }
            // When deeplinkId is null, put with a null value removes the key, so deeplink_id is left
            // out of the payload.
            jSONObject.put("deeplink_id", deeplinkId);
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_bar_displayed", "", "kb_home", 1, jSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries no score_type; errors are swallowed.
     */
    public final void logLeftSliderUsed(Match currentMatch) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("team1", currentMatch.getTeamOne().getId());
            jSONObject.put("team2", currentMatch.getTeamTwo().getId());
            jSONObject.put("tournament", currentMatch.getSeasonName());
            jSONObject.put("match_id", currentMatch.getId());
            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jSONObject.put("match_status_code", currentMatch.getMatchStatusCode());
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put("sport", "cricket");
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_bar_left_slider_used", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception unused) {
        }
    }

    /**
     * placement_type carries brandType. A null brandCampaignId or deeplinkId drops that key, since
     * org.json's put removes a key given null.
     */
    public final void logBrandCampaignDisplayed(Match currentMatch, String brandType, String brandCampaignId, String deeplinkId) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("team1", currentMatch.getTeamOne().getId());
            jSONObject.put("team2", currentMatch.getTeamTwo().getId());
            jSONObject.put("tournament", currentMatch.getSeasonName());
            jSONObject.put("match_id", currentMatch.getId());
            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jSONObject.put("placement_type", brandType);
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put("brand_campaign_id", brandCampaignId);
            jSONObject.put("sport", "cricket");
            jSONObject.put("deeplink_id", deeplinkId);
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_brand_campaign_displayed", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception unused) {
        }
    }

    /**
     * Logs which sticker was shown, resolving the campaign id against the match's main and branded
     * events before building the payload.
     */
    public final void logEventStickerDisplayed(Match currentMatch, String brandCampaignId, String deeplinkId) {
        String resolvedCampaignId;
        try {
            StickerEvent findStickerEvent = findStickerEvent(brandCampaignId, currentMatch);
            if (findStickerEvent != null) {
                resolvedCampaignId = findStickerEvent.getBrandCampaignId();
            } else {
                resolvedCampaignId = null;
            }
            // A non-empty campaign id on the resolved event replaces the one passed in. For
            // example, passing "" resolves the main event, and if its id is "abc", "abc" is
            // logged.
            if (resolvedCampaignId != null && resolvedCampaignId.length() != 0 && findStickerEvent != null) {
                brandCampaignId = findStickerEvent.getBrandCampaignId();
            }
            if (findStickerEvent != null) {
                StickerEvent stickerEvent = currentMatch.getStickerEvent();
                // Overwrites the resolved event's content type with the main event's, on the same
                // object the match holds, so later readers see the changed value. With no main
                // event it becomes null.
                findStickerEvent.setContentType(stickerEvent != null ? stickerEvent.getContentType() : null);
            }
            JSONObject jSONObject = new JSONObject();
            Object matchEvent = null;
            // content_id and content_type are left out of the payload when no event resolves.
            jSONObject.put("content_id", findStickerEvent != null ? findStickerEvent.getContentId() : null);
            jSONObject.put("content_type", findStickerEvent != null ? findStickerEvent.getContentType() : null);
            jSONObject.put("team1", currentMatch.getTeamOne().getId());
            jSONObject.put("team2", currentMatch.getTeamTwo().getId());
            jSONObject.put("tournament", currentMatch.getSeasonName());
            jSONObject.put("match_id", currentMatch.getId());
            StickerEvent stickerEvent2 = currentMatch.getStickerEvent();
            if (stickerEvent2 != null) {
                // match_event always comes from the main event, even when a branded event was
                // resolved above.
                matchEvent = stickerEvent2.getEvent();
            }
            jSONObject.put("match_event", matchEvent);
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            // Ensures brand_campaign_id is always present in the payload, as an empty string at
            // worst.
            if (brandCampaignId == null) {
                brandCampaignId = "";
            }
            jSONObject.put("brand_campaign_id", brandCampaignId);
            jSONObject.put("sport", "cricket");
            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jSONObject.put("deeplink_id", deeplinkId);
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_event_sticker_displayed", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception unused) {
        }
    }

    /**
     * Takes package_name from BobbleKeyboard.packageName rather than KeyboardSwitcher. It records
     * the caller's flow and event type, and failures are printed rather than rethrown.
     */
    public final void logScoreBarCta(Match currentMatch, String from, String brandCampaignId, String deeplinkId, String eventType) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("team1", currentMatch.getTeamOne().getId());
            jSONObject.put("team2", currentMatch.getTeamTwo().getId());
            jSONObject.put("tournament", currentMatch.getSeasonName());
            jSONObject.put("sport", "cricket");
            jSONObject.put("score_type", "completed".equalsIgnoreCase(currentMatch.getMatchStatusCode()) ? "match_result" : "live_score");
            jSONObject.put("match_id", currentMatch.getId());
            jSONObject.put("package_name", BobbleKeyboard.packageName);
            jSONObject.put("match_status_code", currentMatch.getMatchStatusCode());
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put("flow", from);
            jSONObject.put("brand_campaign_id", brandCampaignId);
            jSONObject.put("deeplink_id", deeplinkId);
            jSONObject.put("event_type", eventType);
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_bar_cta", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other loggers here, any Throwable is passed back to the caller unchanged through
     * sneakyThrow.
     */
    public final void logTutorialDisplayed() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put("sport", "cricket");
            BobbleEvent.getInstance().logEvent("feature", "cricket_score_bar_tutorial_displayed", "", "kb_home", 1, jSONObject.toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring or wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable object is thrown as is.
        // The RuntimeException return type lets callers write throw sneakyThrow(...) so the
        // compiler sees the method ends there.
        throw (T) thrown;
    }
}

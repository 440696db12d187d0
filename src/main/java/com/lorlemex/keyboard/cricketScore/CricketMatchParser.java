/*
 * Turns a JSON feed of cricket matches into a list of Match objects for the score display.
 * parseMatches first copies two timeouts into CricketLiveScores, then reads either the live or the
 * scheduled array. For each entry it builds two Teams and a Match. Pre-match entries with no
 * innings get only pre-match stats through parsePreMatchStats. Every other entry gets innings
 * scores, the current over, players and sticker events, with branded stickers built through
 * parseStickerEvent. The main event's campaign id is also written to CricketPrefs, and any failure
 * in the main loop discards the whole result.
 */
package com.lorlemex.keyboard.cricketScore;

import com.lorlemex.keyboard.model.CricketMatch.Ball;
import com.lorlemex.keyboard.model.CricketMatch.Batsman;
import com.lorlemex.keyboard.model.CricketMatch.Bowler;
import com.lorlemex.keyboard.model.CricketMatch.CricketStats;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.model.CricketMatch.MatchDetails;
import com.lorlemex.keyboard.model.CricketMatch.StickerEvent;
import com.lorlemex.keyboard.model.CricketMatch.Team;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.util.ValueUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cricket Score Parser
 */

public abstract class CricketMatchParser {

    /**
     * Deserializes the preMatchStats array with the SDK's shared Moshi instance: the org.json
     * array is turned back into text and read through an adapter for List<CricketStats>. A missing
     * key or malformed entry is printed and swallowed, so the match keeps no pre-match stats but
     * the caller still adds it.
     */
    private static void parsePreMatchStats(JSONObject jsonObject, Match match) {

        try {
            // Builds the runtime generic type List<CricketStats>; with a raw List.class Moshi
            // would not know the element type to produce.
            Type type = Types.newParameterizedType(List.class, CricketStats.class);
            JsonAdapter<List<CricketStats>> jsonAdapter =
                    BobbleCoreSDK.INSTANCE.getMoshi().adapter(type);
            List<CricketStats> preMatchStats =
                    jsonAdapter.fromJson(jsonObject.getJSONArray("preMatchStats").toString());
            match.setPreMatchStats(preMatchStats);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one branded StickerEvent from its JSON: absent string fields become empty strings and
     * displayDurationMs defaults to 3000. Returns null for a null input or on any exception, and
     * the caller skips null results.
     */
    private static StickerEvent parseStickerEvent(JSONObject sticker) {
        try {
            if (sticker == null || sticker.toString().equalsIgnoreCase("null"))
                return null;

            String contentId = sticker.optString("contentId", "");
            String contentType = sticker.optString("contentType", "");
            String code = sticker.optString("code", "");
            String url = sticker.optString("url", "");
            String webpUrl = sticker.optString("webpUrl", "");
            // With no fallback given, org.json's optString yields an empty string when deeplink is
            // absent.
            String deeplink = sticker.optString("deeplink");
            String gifUrl = sticker.optString("gifUrl", "");
            JSONArray impressionTrackers = sticker.optJSONArray("impressionTrackers");
            JSONArray shareTrackers = sticker.optJSONArray("shareTrackers");
            String brandCampaignId = sticker.optString("brandCampaignId", "");
            int displayDurationMs = sticker.optInt("displayDurationMs", 3000);

            return new StickerEvent(contentId, contentType, code, url, webpUrl, gifUrl, impressionTrackers,
                    shareTrackers, brandCampaignId, displayDurationMs, deeplink);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the parsed matches, or null when the payload or any single match entry fails to
     * parse. isScheduledMatch picks which array is read and whether matchDetails are applied.
     */
    public static ArrayList parseMatches(String content, boolean isScheduledMatch) {
        ArrayList<Match> matchArrayList = new ArrayList<>();
        try {
            JSONObject o = new JSONObject(content);

            int idleConnectionTimeout = o.optInt("idleConnectionTimeout", 30);
            int recurringPreMatchStatTimeout = o.optInt("recurringPreMatchStatTimeout", 15);
            // The feed gives seconds and these setters receive milliseconds, so the default 30
            // becomes 30000 and 15 becomes 15000. They are set before the loop, so they take
            // effect even if a later entry fails.
            CricketLiveScores.setIdleConnectionTimeout(idleConnectionTimeout * 1000);
            CricketLiveScores.setRecurringPreMatchStatTimeout(recurringPreMatchStatTimeout * 1000);
            JSONArray matchesArray;

            if (!isScheduledMatch)
                matchesArray = o.getJSONArray("matches");
            else
                matchesArray = o.getJSONArray("scheduledMatches");

            for (int i = 0; i < matchesArray.length(); i++) {

                JSONObject matchJObj = matchesArray.getJSONObject(i);
                String matchId = matchJObj.getString("id");
                String seasonName = matchJObj.getJSONObject("season").optString("name");
                JSONArray teamsArray = matchJObj.optJSONArray("team");

                String matchScoreSummary = matchJObj.optString("matchScoreSummary");

                // Teams are read by index, so each entry needs at least two team objects; with
                // fewer, this throws and the whole result becomes null.
                Team teamOne = new Team(teamsArray.getJSONObject(0));
                Team teamTwo = new Team(teamsArray.getJSONObject(1));
                Match match = new Match(matchId, seasonName, teamOne, teamTwo, matchScoreSummary);

                JSONObject matchStatus = matchJObj.getJSONObject("matchStatus");
                match.setMatchStatusCode(matchStatus.getString("code"));
                match.setMatchStatusDesc(matchStatus.optString("description", "SOME ERROR OCCURRED"));

                JSONObject inningsObj = matchJObj.optJSONObject("innings");

                // Captured before the scheduled branch below can overwrite the code with
                // upcoming_match, so the pre-match check further down uses the feed's own status.
                String matchStatusCode = match.getMatchStatusCode();
                if (matchJObj.has("matchDetails") && isScheduledMatch) {
                    JSONObject matchDetails = matchJObj.optJSONObject("matchDetails");
                    if (ValueUtils.isValid(matchDetails.toString())) {
                        // startTime is in seconds, and multiplying by 1000 gives Date
                        // milliseconds. SimpleDateFormat uses the device's default time zone and
                        // locale, so a 19:30 local start gives "Starts at 7:30 PM". The second
                        // line joins the trimmed matchNumber and location with " - ".
                        Date date = new Date(matchDetails.getLong("startTime")*1000L);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");
                        String time = simpleDateFormat.format(date);
                        MatchDetails details = new MatchDetails("Starts at " + time, matchDetails.getString("matchNumber").trim() + " - " +
                                matchDetails.getString("location").trim());
                        match.setMatchDetails(details);
                        match.setMatchStatusCode("upcoming_match");
                    }
                }

                // Only these four statuses, with no innings object, take the pre-match path. Every
                // other entry takes the else branch, which needs both innings and now objects;
                // without them, the outer catch returns null for all matches.
                if ((matchStatusCode.equals("notStarted") || matchStatusCode.equals("tossComplete")
                        || matchStatusCode.equals("delayedByRain")
                        || matchStatusCode.equals("strategicTimeout"))
                        && inningsObj == null) {
                    parsePreMatchStats(matchJObj, match);
                    matchArrayList.add(match);

                }
                else {
                    // Innings scores are keyed by team id. For example, innings
                    // {"t1":{"runs":150,"wickets":3,"overs":"20.0"}} fills teamOne when its id is
                    // t1. A team absent from innings is not touched here.
                    JSONObject teamOneObj = inningsObj.optJSONObject(teamOne.getId());
                    if (teamOneObj != null) {
                        teamOne.setRuns(teamOneObj.optInt("runs", 0));
                        teamOne.setWickets(teamOneObj.optInt("wickets", 0));
                        teamOne.setOvers(teamOneObj.optString("overs", "0.0"));
                    }

                    JSONObject teamTwoObj = inningsObj.optJSONObject(teamTwo.getId());
                    if (teamTwoObj != null) {
                        teamTwo.setRuns(teamTwoObj.optInt("runs", 0));
                        teamTwo.setWickets(teamTwoObj.optInt("wickets", 0));
                        teamTwo.setOvers(teamTwoObj.optString("overs", "0.0"));

                    }

                    JSONObject now = matchJObj.getJSONObject("now");
                    String requiredString = now.optString("requiredString", "");
                    match.setCurrentInningsRequiredString(requiredString);
                    // The null fallback lets the check below treat a missing overs field
                    // differently from a present one.
                    String overs = now.optString("overs", null);
                    String battingTeamId = now.optString("battingTeam");
                    String bowlingTeamId = now.optString("bowlingTeam");

                    JSONObject stickerEventJObj = now.optJSONObject("event");
                    JSONArray brandedEventsArray = now.optJSONArray("brandedEvents");

                    // The main event sticker is built inline rather than through
                    // parseStickerEvent, with an empty content type. Its brandCampaignId is also
                    // saved to CricketPrefs as the logo campaign id and applied immediately.
                    if (stickerEventJObj != null && !stickerEventJObj.toString().equalsIgnoreCase("null")) {
                        JSONObject eventObj = now.getJSONObject("event");
                        String stickerEventCode = eventObj.optString("code", "");
                        String stickerEventUrl = eventObj.optString("url", "");
                        String stickerEventWebpUrl = eventObj.optString("webpUrl", "");
                        String gifUrl = eventObj.optString("gifUrl", "");
                        JSONArray impressionTrackers = eventObj.optJSONArray("impressionTrackers");
                        JSONArray shareTrackers = eventObj.optJSONArray("shareTrackers");
                        String deeplink = eventObj.optString("deeplink");
                        String brandCampaignId = eventObj.optString("brandCampaignId", "");
                        CricketPrefs.getInstance().setLogoCampaignId(brandCampaignId);
                        CricketPrefs.getInstance().apply();
                        int displayDurationMs = eventObj.optInt("displayDurationMs", 3000);
                        String contentId = eventObj.optString("contentId", "");

                        match.setStickerEvent(new StickerEvent(contentId, "", stickerEventCode, stickerEventUrl,
                                stickerEventWebpUrl, gifUrl, impressionTrackers,
                                shareTrackers, brandCampaignId, displayDurationMs,
                                deeplink));
                    } else {
                        match.setStickerEvent(null);
                    }

                    // A branded entry that fails to parse is dropped alone by parseStickerEvent.
                    // An exception in the loop itself is caught here, which leaves
                    // brandedStickerEvent unset while the match is still added.
                    if (brandedEventsArray != null) {
                        try {
                            List<StickerEvent> brandedEvents = new ArrayList<>();
                            for (int j = 0; j < brandedEventsArray.length(); j++) {
                                JSONObject sticker = brandedEventsArray.getJSONObject(j);
                                StickerEvent stickerEvent = parseStickerEvent(sticker);
                                if (stickerEvent != null)
                                    brandedEvents.add(stickerEvent);
                            }
                            match.setBrandedStickerEvent(brandedEvents);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // An id that matches neither team leaves the batting or bowling team unset.
                    if (battingTeamId != null) {
                        if (teamOne.getId().equals(battingTeamId)) {
                            match.setBattingTeam(teamOne);
                        } else if (teamTwo.getId().equals(battingTeamId)) {
                            match.setBattingTeam(teamTwo);
                        }
                    }
                    if (bowlingTeamId != null) {
                        if (teamOne.getId().equals(bowlingTeamId)) {
                            match.setBowlingTeam(teamOne);
                        } else if (teamTwo.getId().equals(bowlingTeamId)) {
                            match.setBowlingTeam(teamTwo);
                        }
                    }

                    ArrayList<Ball> balls = new ArrayList<>();

                    // currentOver is required for every in-progress entry, even when overs is
                    // missing.
                    JSONObject currentOverObj = now.getJSONObject("currentOver");

                    // With no overs value the innings is reported as 0.0 and no balls are read,
                    // even if currentOver lists some.
                    if (overs == null) {
                        match.setCurrentInningsOver("0.0");
                        match.setCurrentOverComplete(false);
                    } else {
                        match.setCurrentInningsOver(overs);
                        match.setCurrentOverComplete(currentOverObj.optBoolean("isComplete", false));
                        JSONArray ballsArray = currentOverObj.optJSONArray("balls");
                        if (ballsArray != null) {

                            for (int j = 0; j < ballsArray.length(); j++) {
                                // optJSONObject skips entries that are not objects instead of
                                // failing the whole match.
                                JSONObject ballJObj = ballsArray.optJSONObject(j);
                                if (ballJObj != null)
                                    balls.add(new Ball(ballJObj));
                            }

                        }
                    }

                    // Set even when empty, so every in-progress match carries a ball list.
                    match.setBallsInCurrentOver(balls);
                    JSONObject strikerJObj = now.optJSONObject("striker");
                    JSONObject nonStrikerJObj = now.optJSONObject("nonStriker");
                    JSONObject bowlerJObj = now.optJSONObject("bowler");

                    // Striker, non-striker and bowler are each optional, and a missing one is
                    // simply not set.
                    if (strikerJObj != null) {
                        Batsman striker = new Batsman(strikerJObj);
                        match.setStriker(striker);
                    }
                    if (nonStrikerJObj != null) {
                        Batsman nonStriker = new Batsman(nonStrikerJObj);
                        match.setNonStriker(nonStriker);
                    }
                    if (bowlerJObj != null) {
                        Bowler bowler = new Bowler(bowlerJObj);
                        match.setBowler(bowler);
                    }

                    matchArrayList.add(match);

                }
            }
        } catch (Exception e) {
            // Any failure here, whether malformed JSON or a missing required key in one entry,
            // drops every match parsed so far.
            e.getMessage();
            return null;
        }

        return matchArrayList;
    }

}

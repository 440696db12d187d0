/*
 * Models one cricket match for display and sharing. Its identity (id, season, the two teams, score
 * summary) is fixed at construction, and live state (batting and bowling teams, batsmen, bowler,
 * current over, status) is filled in through setters. getTeamOne and getTeamTwo switch from the
 * constructor teams to the bowling and batting teams once both are set, and getScoreForShare picks
 * a text layout from the status code. Equality and hashing go by id.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Match {
    /**
     * Values for matchStatusCode; getScoreForShare branches on TOSS_COMPLETED, COMPLETED and
     * UPCOMING_MATCH, and every other code takes its default layout.
     */
    public static final String UPCOMING_MATCH = "upcoming_match";
    public static final String PLAY_STARTED = "playStarted";
    public static final String TOSS_COMPLETED = "tossComplete";
    public static final String NOT_STARTED = "notStarted";
    public static final String INNINGS_BREAK = "inningsBreak";
    public static final String STRATEGIC_TIMEOUT = "strategicTimeout";
    public static final String DELAYED_BY_RAIN = "delayedByRain";
    public static final String COMPLETED = "completed";
    /**
     * Live-state fields stay null, or false, until their setters run, and the getters return them
     * as they are, so callers must handle null.
     */
    ArrayList<Ball> ballsInCurrentOver;
    Batsman nonStriker;
    Team bowlingTeam;
    List<CricketStats> preMatchStats;
    Batsman striker;
    Team battingTeam;
    Bowler bowler;
    String currentInningsOver;
    String currentInningsRequiredString;
    boolean isCurrentOverComplete;
    @MatchStatusCode
    String matchStatusCode;
    String matchStatusDesc;
    StickerEvent stickerEvent;
    List<StickerEvent> brandStickerEvent;
    /**
     * Identity fields fixed at construction; id alone drives equals, hashCode and isSame.
     */
    final String id;
    final String seasonName;
    MatchDetails matchDetails;
    final String scoreSummary;
    final Team teamOne;
    final Team teamTwo;

    public @interface MatchStatusCode {
    }

    /**
     * Gives a blank identity and placeholder teams, so id, seasonName, scoreSummary and both
     * constructor teams are non-null.
     */
    public Match() {
        this.id = "";
        this.seasonName = "";
        this.teamOne = new Team();
        this.teamTwo = new Team();
        this.scoreSummary = "";
    }

    /**
     * Two matches with equal ids are equal; with different ids it falls back to Object.equals,
     * which compares identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Match) {
            Match match = (Match) obj;
            if (this.id.equals(match.id)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    /**
     * Delegates to CricketPreRecurringInfoKt.getPreMatchRecurringInfo, passing this match along
     * with the index and the actions.
     */
    public CricketPreRecurringInfo getPreMatchRecurringInfo(int idx, SportsBarDeeplinkActions cta1, Map<String, SportsBarDeeplinkActions> ctaMap) {
        return CricketPreRecurringInfoKt.getPreMatchRecurringInfo(idx, cta1, ctaMap, this);
    }

    /**
     * Picks a layout by status. Toss completed shows the team codes and the description. Completed
     * adds each side's share score. Upcoming shows the venue up to its first '-' and the match
     * time. Anything else gives the codes with share scores. E.g. completed, "AAA" 180/4 (20.0) vs
     * "BBB" 175/8 (20.0), gives "AAA 180/4 (20.0) vs BBB 175/8 (20.0)", a line break, then the
     * description.
     */
    public String getScoreForShare() {
        // Taken through the getters, so once the batting and bowling teams are both set the
        // bowling team is listed first.
        final Team teamOne1 = getTeamOne();
        final Team teamTwo1 = getTeamTwo();
        try {
            // Each status branch also needs a non-blank description, or venue and time; a matching
            // status with a blank description falls through to the plain score line.
            if (this.matchStatusCode != null && this.matchStatusCode.equals(Match.TOSS_COMPLETED) && !ValueUtils.isBlank(this.matchStatusDesc)) {
                return teamOne1.getCode() + " vs " + teamTwo1.getCode() + "\n" + this.matchStatusDesc;
            } else if (this.matchStatusCode != null && this.matchStatusCode.equals(Match.COMPLETED) && !ValueUtils.isBlank(this.matchStatusDesc)) {
                return teamOne1.getCode() + " " + teamOne1.getScoreForShare() + " vs " + teamTwo1.getCode() + " " + teamTwo1.getScoreForShare() + "\n" + this.matchStatusDesc;
            } else if (this.matchStatusCode != null && this.matchStatusCode.equals(Match.UPCOMING_MATCH) && this.matchDetails != null && ValueUtils.isNotBlank(this.matchDetails.getMatchVenue()) && ValueUtils.isNotBlank(this.matchDetails.getMatchTime())) {
                // E.g. venue "Stadium - City" splits on '-' and trims to "Stadium".
                return teamOne1.getCode() + "  vs " + teamTwo1.getCode() + ", " + this.matchDetails.getMatchVenue().split("-")[0].trim() + "\n" + this.matchDetails.getMatchTime();
            } else {
                return teamOne1.getCode() + " " + teamOne1.getScoreForShare() + " vs " + teamTwo1.getCode() + " " + teamTwo1.getScoreForShare();
            }
        } catch (Exception e) {
            // Same text as the default branch, so an exception while building a status layout
            // still yields a score line.
            return teamOne1.getCode() + " " + teamOne1.getScoreForShare() + " vs " + teamTwo1.getCode() + " " + teamTwo1.getScoreForShare();
        }
    }

    public String getSeasonName() {
        // A blank season name is shown as "Cricket".
        return ValueUtils.isBlank(this.seasonName) ? "Cricket" : this.seasonName;
    }

    public boolean hasBatsman() {
        // False only when neither striker nor non-striker is present with a non-blank name; one
        // named batsman is enough for true.
        if ((this.striker == null || ValueUtils.isBlank(this.striker.getName())) && (this.nonStriker == null || ValueUtils.isBlank(this.nonStriker.getName()))) {
            return false;
        }
        return true;
    }

    public boolean hasBowler() {
        // True only when a bowler is set and has a non-blank name.
        return (this.bowler == null || ValueUtils.isBlank(this.bowler.getName())) ? false : true;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, in line with equals treating equal ids as equal; a null id hashes to
        // 0.
        return this.id != null ? this.id.hashCode() : 0;
    }

    /**
     * Compares ids only; a null argument gives false.
     */
    public boolean isSame(String otherMatchId) {
        return this.id.equals(otherMatchId);
    }

    @Override
    public String toString() {
        return "Match{id='" + this.id + '\'' + ", seasonName='" + this.seasonName + '\'' + ", matchStatusCode='" + this.matchStatusCode + '\'' + ", matchStatusDesc='" + this.matchStatusDesc + '\'' + ", teamOne=" + this.teamOne + ", teamTwo=" + this.teamTwo + ", battingTeam=" + this.battingTeam + ", bowlingTeam=" + this.bowlingTeam + ", currentInningsOver='" + this.currentInningsOver + '\'' + ", currentInningsRequiredString='" + this.currentInningsRequiredString + '\'' + ", isCurrentOverComplete=" + this.isCurrentOverComplete + ", ballsInCurrentOver=" + this.ballsInCurrentOver + ", striker=" + this.striker + ", nonStriker=" + this.nonStriker + ", bowler=" + this.bowler + ", stickerEvent=" + this.stickerEvent + '}';
    }

    /**
     * Stores each argument as given; the live-state fields are left for the setters.
     */
    public Match(String id, String seasonName, Team teamOne, Team teamTwo, String scoreSummary) {
        this.id = id;
        this.seasonName = seasonName;
        this.teamOne = teamOne;
        this.teamTwo = teamTwo;
        this.scoreSummary = scoreSummary;
    }

    public ArrayList<Ball> getBallsInCurrentOver() {
        return this.ballsInCurrentOver;
    }

    public Bowler getBowler() {
        return this.bowler;
    }

    public List<StickerEvent> getBrandedStickerEvent() {
        return this.brandStickerEvent;
    }

    public String getCurrentInningsOver() {
        return this.currentInningsOver;
    }

    public String getCurrentInningsRequiredString() {
        return this.currentInningsRequiredString;
    }

    public String getId() {
        return this.id;
    }

    public MatchDetails getMatchDetails() {
        return this.matchDetails;
    }

    public String getMatchScoreSummary() {
        return this.scoreSummary;
    }

    @MatchStatusCode
    public String getMatchStatusCode() {
        return this.matchStatusCode;
    }

    public String getMatchStatusDesc() {
        return this.matchStatusDesc;
    }

    public Batsman getNonStriker() {
        return this.nonStriker;
    }

    public StickerEvent getStickerEvent() {
        return this.stickerEvent;
    }

    public Batsman getStriker() {
        return this.striker;
    }

    /**
     * Until both batting and bowling teams are set, returns the constructor's teamOne. After that
     * it returns the bowling team, so the order follows the innings rather than the construction.
     */
    public Team getTeamOne() {
        if (this.battingTeam == null || this.bowlingTeam == null) {
            return this.teamOne;
        }
        return this.bowlingTeam;
    }

    /**
     * Mirrors getTeamOne: returns the batting team once both are set, otherwise teamTwo.
     */
    public Team getTeamTwo() {
        if (this.battingTeam == null || this.bowlingTeam == null) {
            return this.teamTwo;
        }
        return this.battingTeam;
    }

    public boolean isCurrentOverComplete() {
        return this.isCurrentOverComplete;
    }

    public void setBallsInCurrentOver(ArrayList<Ball> ballsInCurrentOver) {
        this.ballsInCurrentOver = ballsInCurrentOver;
    }

    public void setBattingTeam(Team team) {
        this.battingTeam = team;
    }

    public void setBowler(Bowler bowler) {
        this.bowler = bowler;
    }

    public void setBowlingTeam(Team team) {
        this.bowlingTeam = team;
    }

    public void setBrandedStickerEvent(List<StickerEvent> brandedStickerEvent) {
        this.brandStickerEvent = brandedStickerEvent;
    }

    public void setCurrentInningsOver(String currentInningsOver) {
        this.currentInningsOver = currentInningsOver;
    }

    public void setCurrentInningsRequiredString(String currentInningsRequiredString) {
        this.currentInningsRequiredString = currentInningsRequiredString;
    }

    public void setCurrentOverComplete(boolean currentOverComplete) {
        this.isCurrentOverComplete = currentOverComplete;
    }

    public void setMatchDetails(MatchDetails matchDetails) {
        this.matchDetails = matchDetails;
    }

    public void setMatchStatusCode(String matchStatusCode) {
        this.matchStatusCode = matchStatusCode;
    }

    public void setMatchStatusDesc(String matchStatusDesc) {
        this.matchStatusDesc = matchStatusDesc;
    }

    public void setNonStriker(Batsman nonStriker) {
        this.nonStriker = nonStriker;
    }

    public void setPreMatchStats(List<CricketStats> preMatchStats) {
        this.preMatchStats = preMatchStats;
    }

    /**
     * A null argument is ignored, so the stored sticker event is kept rather than cleared.
     */
    public void setStickerEvent(StickerEvent stickerEvent) {
        if (stickerEvent != null) {
            this.stickerEvent = stickerEvent;
        }
    }

    public void setStriker(Batsman striker) {
        this.striker = striker;
    }
}

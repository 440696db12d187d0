/*
 * Holds a team's identity read from JSON, plus innings figures set later, and formats the score
 * for display and sharing. Overs start as "0.0" and runs and wickets as 0 until their setters run,
 * so a team that hasn't batted formats as 0/0.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class Team {
    private final int color;
    private final String id;
    private final String code;
    private final String iconURL;
    private int runs;
    private String overs = "0.0";
    private int wickets;

    /**
     * Placeholder team used by Match's no-argument constructor: colour 0 and empty strings.
     */
    public Team() {
        this.color = 0;
        this.id = "";
        this.code = "";
        this.iconURL = "";
    }

    public String getScore() {
        // No overs, e.g. 150 runs for 3 wickets gives "150/3".
        return this.runs + "/" + this.wickets;
    }

    /**
     * Returns an empty string at 0/0, so a side that hasn't scored shows only its code in Match's
     * share text. E.g. 150 runs, 3 wickets and overs "20.0" give "150/3 (20.0)".
     */
    public String getScoreForShare() {
        if (this.runs == 0 && this.wickets == 0) {
            return "";
        }
        return this.runs + "/" + this.wickets + " (" + this.overs + ")";
    }

    @Override
    public String toString() {
        return "Team{color=" + this.color + ", id='" + this.id + '\'' + ", code='" + this.code + '\'' + ", runs=" + this.runs + ", wickets=" + this.wickets + '}';
    }

    /**
     * "id", "code" and "color" are required and throw JSONException when absent. Color.parseColor
     * throws IllegalArgumentException on a colour string it cannot parse, and a missing "iconURL"
     * becomes an empty string.
     */
    public Team(JSONObject team) throws JSONException {
        this.id = team.getString("id");
        this.code = team.getString("code");
        this.color = Color.parseColor(team.getString("color"));
        this.iconURL = team.optString("iconURL", "");
    }

    public String getCode() {
        return this.code;
    }

    public int getColor() {
        return this.color;
    }

    public String getFlagImage() {
        return this.iconURL;
    }

    public String getId() {
        return this.id;
    }

    public String getOvers() {
        return this.overs;
    }

    public int getRuns() {
        return this.runs;
    }

    /**
     * False only when both runs and wickets are 0; e.g. 120 runs for no wicket gives true.
     */
    public boolean hasScoreToShare() {
        if (this.runs == 0 && this.wickets == 0) {
            return false;
        }
        return true;
    }

    /**
     * Stored as given; getScoreForShare puts it inside the brackets.
     */
    public void setOvers(String overs) {
        this.overs = overs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public void setWickets(int wickets) {
        this.wickets = wickets;
    }
}

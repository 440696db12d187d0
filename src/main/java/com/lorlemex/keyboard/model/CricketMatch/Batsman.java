/*
 * Reads a batsman's name, runs and balls faced from JSON and formats them as a score string.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Batsman {
    private final int bowlsFaced;
    private final String name;
    private final int runsScored;

    /**
     * Only "name" is required and throws JSONException when absent; a missing "runs" or "balls"
     * reads as 0.
     */
    public Batsman(JSONObject player) throws JSONException {
        this.name = player.getString("name");
        this.runsScored = player.optInt("runs");
        this.bowlsFaced = player.optInt("balls");
    }

    /**
     * Runs followed by balls in brackets, e.g. 45 runs off 30 balls gives "45 (30)".
     */
    public String getScore() {
        return runsScored + " (" + bowlsFaced + ")";
    }

    @Override
    public String toString() {
        return "Batsman{" +
                "name='" + name + '\'' +
                ", runsScored=" + runsScored +
                ", bowlsFaced=" + bowlsFaced +
                '}';
    }

    public int getBowlsFaced() {
        return this.bowlsFaced;
    }

    public String getName() {
        return this.name;
    }

    public int getRunsScored() {
        return this.runsScored;
    }
}

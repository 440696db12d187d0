/*
 * Reads a bowler's figures from JSON and formats them as runs-wickets followed by overs.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Bowler {
    private final String name;
    private final String overs;
    private final int runs;
    private final int wickets;

    /**
     * "name" and "overs" are required and throw JSONException when absent, and overs is kept as
     * the string given. Runs and wickets default to 0.
     */
    public Bowler(JSONObject bowler) throws JSONException {
        this.name = bowler.getString("name");
        this.runs = bowler.optInt("runs");
        this.overs = bowler.getString("overs");
        this.wickets = bowler.optInt("wickets");
    }

    /**
     * E.g. 32 runs, 2 wickets and overs "4.0" give "32-2 (4.0)".
     */
    public String getScore() {
        return this.runs + "-" + this.wickets + " (" + this.overs + ")";
    }

    @Override
    public String toString() {
        return "Bowler{" +
                "name='" + name + '\'' +
                ", runs=" + runs +
                ", overs='" + overs + '\'' +
                ", wickets=" + wickets +
                '}';
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds one delivery read from a JSON object and turns it into a short scorecard label. The type
 * picks the label's suffix, and the run count is put in front of it when it is not zero.
 */
package com.lorlemex.keyboard.model.CricketMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Ball {

    private int runs;
    private String type;
    private int number;

    public static final String NORMAL = "normal";
    public static final String NO_BALL = "noBall";
    public static final String WIDE = "wide";
    public static final String WICKET = "wicket";
    public static final String BYE = "bye";
    public static final String LEG_BYE = "legBye";

    /**
     * "type" is required, so getString throws JSONException when it is absent; a missing "runs" or
     * "number" reads as 0 through optInt.
     */
    public Ball(JSONObject ball) throws JSONException {
        this.runs = ball.optInt("runs");
        this.type = ball.getString("type");
        this.number = ball.optInt("number");
    }

    /**
     * Zero runs shows the bare marker, otherwise the runs come first: a wide with 2 runs gives
     * "2WD", a normal ball with 4 runs gives "4", and a type matching no case gives an empty
     * string.
     */
    public String getTypeDisplayString() {

        switch (type) {
            case NORMAL:
                return this.runs == 0 ? "\u2022" : String.valueOf(this.runs);
            case WIDE:
                return this.runs == 0 ? "WD" : this.runs + "WD";
            case BYE:
                return this.runs == 0 ? "B" : this.runs + "B";
            case NO_BALL:
                return this.runs == 0 ? "NB" : this.runs + "NB";
            case WICKET:
                return this.runs == 0 ? "W" : this.runs + "W";
            case LEG_BYE:
                return this.runs == 0 ? "LB" : this.runs + "LB";
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        return "Ball{" +
                "type='" + type + '\'' +
                ", runs=" + runs +
                ", number=" + number +
                '}';
    }

    public int getRuns() {
        return runs;
    }

    @BallType
    public String getType() {
        return type;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public void setType(@BallType String type) {
        this.type = type;
    }

    public @interface BallType {
    }
}

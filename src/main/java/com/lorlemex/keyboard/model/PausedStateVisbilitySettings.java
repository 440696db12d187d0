/*
 * Holds two limits read from JSON: a maximum count of consecutive sessions and a maximum time.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PausedStateVisbilitySettings {

    /**
     * Both fields are primitives, so an absent key reads as 0 instead of null. The session count
     * is an int and the time value a long.
     */
    @Expose
    @SerializedName("maxConsecutiveSessions")
    private int maxConsecutiveSessions;

    @Expose
    @SerializedName("maxTime")
    private long maxTime;

    public int getMaxConsecutiveSessions() {
        return maxConsecutiveSessions;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxConsecutiveSessions(int maxConsecutiveSessions) {
        this.maxConsecutiveSessions = maxConsecutiveSessions;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }
}

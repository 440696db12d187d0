/*
 * Holds a frequency and a minimum consecutive-session count, both long values read from JSON.
 * TutorialSettings carries this object under showOnHide.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowOnHide {

    @Expose
    @SerializedName("frequency")
    private long frequency;

    /**
     * A primitive long, so an absent key reads as 0, and a caller cannot tell that apart from an
     * explicit 0.
     */
    @Expose
    @SerializedName("minConsecutiveSessions")
    private long minConsecutiveSessions;

    public long getFrequency() {
        return frequency;
    }

    public long getMinConsecutiveSessions() {
        return minConsecutiveSessions;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    public void setMinConsecutiveSessions(long minConsecutiveSessions) {
        this.minConsecutiveSessions = minConsecutiveSessions;
    }
}

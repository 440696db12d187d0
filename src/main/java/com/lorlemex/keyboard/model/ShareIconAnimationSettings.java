/*
 * Holds two integer settings for a share-icon animation, a display interval and a repeat session
 * count, read from JSON under the same names.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareIconAnimationSettings {
    /**
     * Both are primitive ints, so either value defaults to 0 when the JSON omits it.
     * LiveCricketScoreBarSettings holds this object under shareIconAnimationSettings.
     */
    @Expose
    @SerializedName("displayInterval")
    private int displayInterval;

    @Expose
    @SerializedName("repeatSessionCount")
    private int repeatSessionCount;

    public int getDisplayInterval() {
        return displayInterval;
    }

    public int getRepeatSessionCount() {
        return repeatSessionCount;
    }

    public void setDisplayInterval(int displayInterval) {
        this.displayInterval = displayInterval;
    }

    public void setRepeatSessionCount(int repeatSessionCount) {
        this.repeatSessionCount = repeatSessionCount;
    }
}

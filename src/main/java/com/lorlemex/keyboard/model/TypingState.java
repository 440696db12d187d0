/*
 * Pairs a type string with a maxCount, forming one entry of the typingState list in Ordering.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TypingState {

    /**
     * A primitive int, so a missing maxCount reads as 0, whereas NonTypingState gives null.
     */
    @Expose
    @SerializedName("maxCount")
    private int maxCount;

    @Expose
    @SerializedName("type")
    private String type;

    public int getMaxCount() {
        return maxCount;
    }

    public String getType() {
        return type;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setType(String type) {
        this.type = type;
    }
}

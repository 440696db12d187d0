/*
 * Pairs a type string with a maxCount, forming one entry of the nonTypingState list in Ordering.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NonTypingState {

    /**
     * A boxed Integer, unlike the primitive int in TypingState, so a missing maxCount is null
     * rather than 0.
     */
    @Expose
    @SerializedName("maxCount")
    private Integer maxCount;

    @Expose
    @SerializedName("type")
    private String type;

    public Integer getMaxCount() {
        return maxCount;
    }

    public String getType() {
        return type;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public void setType(String type) {
        this.type = type;
    }
}

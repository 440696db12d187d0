/*
 * Holds one minimum initial session duration, read by Gson from the key minIntialSessionDuration.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowInitial {

    /**
     * The SerializedName value must keep this exact spelling to match payloads. A missing key
     * gives 0.
     */
    @Expose
    @SerializedName("minIntialSessionDuration")
    private long minIntialSessionDuration;

    public long getMinIntialSessionDuration() {
        return minIntialSessionDuration;
    }

    public void setMinIntialSessionDuration(long minIntialSessionDuration) {
        this.minIntialSessionDuration = minIntialSessionDuration;
    }
}

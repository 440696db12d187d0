/*
 * Holds one request timeout that Gson reads from a settings JSON object under the key
 * apiRequestTimeout.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyboardLanguageSettings {
    /**
     * The field is a primitive long, so a missing key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("apiRequestTimeout")
    private long apiRequestTimeout;

    public long getApiRequestTimeout() {
        return apiRequestTimeout;
    }

    public void setApiRequestTimeout(long apiRequestTimeout) {
        this.apiRequestTimeout = apiRequestTimeout;
    }

}

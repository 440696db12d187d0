/*
 * Holds a dark and a light color string, returned as read from JSON with no parsing or validation.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextColor {

    /**
     * Either string is null when its key is missing.
     */
    @Expose
    @SerializedName("dark")
    private String dark;

    @Expose
    @SerializedName("light")
    private String light;

    public String getDark() {
        return dark;
    }

    public String getLight() {
        return light;
    }

    public void setDark(String dark) {
        this.dark = dark;
    }

    public void setLight(String light) {
        this.light = light;
    }
}

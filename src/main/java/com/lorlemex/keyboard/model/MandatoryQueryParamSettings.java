/*
 * Carries the string list read from the blacklistedUrls key of the settings JSON.
 */
package com.lorlemex.keyboard.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MandatoryQueryParamSettings {
    /**
     * This field is package-private. The getter hands back the same ArrayList, so edits by a
     * caller change this object, and the value is null when the key is absent.
     */
    @Expose
    @SerializedName("blacklistedUrls")
    ArrayList<String> blacklistedUrls;

    public ArrayList<String> getBlacklistedUrls() {
        return blacklistedUrls;
    }

    public void setBlacklistedUrls(ArrayList<String> blacklistedUrls) {
        this.blacklistedUrls = blacklistedUrls;
    }
}

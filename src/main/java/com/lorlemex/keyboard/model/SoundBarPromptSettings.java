/*
 * Holds the prompt text, an enable flag and a maximum count for a sound bar prompt, read from
 * JSON.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoundBarPromptSettings {

    /**
     * The JSON key is text but the field is adoptionPromptText; the SerializedName value is what
     * matches payloads.
     */
    @Expose
    @SerializedName("text")
    private AdoptionPromptText adoptionPromptText;

    /**
     * enable is primitive and defaults to false, while maxCount is boxed and defaults to null.
     */
    @Expose
    @SerializedName("enable")
    private boolean enable;

    @Expose
    @SerializedName("maxCount")
    private Integer maxCount;

    public AdoptionPromptText getAdoptionPromptText() {
        return adoptionPromptText;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAdoptionPromptText(AdoptionPromptText adoptionPromptText) {
        this.adoptionPromptText = adoptionPromptText;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }
}

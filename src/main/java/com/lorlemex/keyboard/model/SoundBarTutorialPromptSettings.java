/*
 * Holds an enable flag, prompt text and a set of music app session strings for a sound bar
 * tutorial prompt.
 */
package com.lorlemex.keyboard.model;

import java.util.Set;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoundBarTutorialPromptSettings {


    @Expose
    @SerializedName("enable")
    private boolean enable;

    @SerializedName("musicAppSessions")
    private Set<String> musicAppSessions;

    /**
     * Uses the same AdoptionPromptText type that SoundBarPromptSettings reads under the text key.
     */
    @Expose
    @SerializedName("text")
    private AdoptionPromptText text;

    public Set<String> getMusicAppSessions() {
        return musicAppSessions;
    }

    public AdoptionPromptText getText() {
        return text;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMusicAppSessions(Set<String> musicAppSessions) {
        this.musicAppSessions = musicAppSessions;
    }

    public void setText(AdoptionPromptText text) {
        this.text = text;
    }
}

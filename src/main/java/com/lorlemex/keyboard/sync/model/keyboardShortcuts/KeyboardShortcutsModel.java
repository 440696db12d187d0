/*
 * Gson container that holds the shortcut and clip lists under the JSON keys "shortcuts" and
 * "clips". Both lists start as null and stay null when a key is absent, so readers must check for
 * null.
 */
package com.lorlemex.keyboard.sync.model.keyboardShortcuts;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyboardShortcutsModel {
    @Expose
    @SerializedName("shortcuts")
    private List<Shortcut> shortcuts = null;
    @Expose
    @SerializedName("clips")
    private List<Clip> clips = null;

    public List<Clip> getClips() {
        return clips;
    }

    public List<Shortcut> getShortcuts() {
        return shortcuts;
    }

    public void setClips(List<Clip> clips) {
        this.clips = clips;
    } public void setShortcuts(List<Shortcut> shortcuts) {
        this.shortcuts = shortcuts;
    }
}

/*
 * Groups two lists read from JSON, one of NonTypingState entries and one of TypingState entries.
 * Gson keeps each list in the order of its JSON array.
 */
package com.lorlemex.keyboard.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ordering {

    @Expose
    @SerializedName("nonTypingState")
    private List<NonTypingState> nonTypingState;

    @Expose
    @SerializedName("typingState")
    private List<TypingState> typingState;

    /**
     * Returns the stored list itself, or null when the key was absent. Callers cannot assume an
     * empty list.
     */
    public List<NonTypingState> getNonTypingState() {
        return nonTypingState;
    }

    public List<TypingState> getTypingState() {
        return typingState;
    }

    public void setNonTypingState(List<NonTypingState> nonTypingState) {
        this.nonTypingState = nonTypingState;
    }

    public void setTypingState(List<TypingState> typingState) {
        this.typingState = typingState;
    }

}

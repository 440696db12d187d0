/*
 * Holds prompt settings mapped by Gson: a nested contextualPrompt object, an enable flag and a
 * request interval, each returned and replaced as is.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyboardPromptsSettings {

    @Expose
    @SerializedName("contextualPrompt")
    private ContextualPrompts contextualPrompts;

    private Boolean enable;

    private Long requestInterval;

    public ContextualPrompts getContextualPrompts() {
        return contextualPrompts;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Long getRequestInterval() {
        return requestInterval;
    }

    public void setContextualPrompts(ContextualPrompts contextualPrompts) {
        this.contextualPrompts = contextualPrompts;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setRequestInterval(Long requestInterval) {
        this.requestInterval = requestInterval;
    }
}

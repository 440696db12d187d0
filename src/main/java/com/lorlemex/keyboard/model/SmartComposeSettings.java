/*
 * Holds smart compose settings mapped by Gson: an enable flag, a maximum suggested-word count and
 * two nested objects, one for the suggestion bar and one for the text field. The nested types come
 * from the smartComposeSettings subpackage. Values pass through getters and setters unchanged.
 */
package com.lorlemex.keyboard.model;

import com.lorlemex.keyboard.model.smartComposeSettings.SuggestionBarSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.TextFieldSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmartComposeSettings {
    /**
     * A primitive boolean, so a payload without enable leaves the flag false rather than unset.
     */
    @Expose
    @SerializedName("enable")
    private boolean enable;

    /**
     * A boxed Integer that is null when absent, so callers must check it before using it as a
     * count.
     */
    @Expose
    @SerializedName("maxSuggestedWords")
    private Integer maxSuggestedWords;

    /**
     * Both nested settings objects stay null when their keys are missing, so callers must check
     * them before reading their fields.
     */
    @Expose
    @SerializedName("suggestionBarSettings")
    private SuggestionBarSettings suggestionBarSettings;

    @Expose
    @SerializedName("textFieldSettings")
    private TextFieldSettings textFieldSettings;

    public boolean getEnable() {
        return enable;
    }

    public Integer getMaxSuggestedWords() {
        return maxSuggestedWords;
    }

    public SuggestionBarSettings getSuggestionBarSettings() {
        return suggestionBarSettings;
    }

    public TextFieldSettings getTextFieldSettings() {
        return textFieldSettings;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMaxSuggestedWords(Integer maxSuggestedWords) {
        this.maxSuggestedWords = maxSuggestedWords;
    }

    public void setSuggestionBarSettings(SuggestionBarSettings suggestionBarSettings) {
        this.suggestionBarSettings = suggestionBarSettings;
    }

    public void setTextFieldSettings(TextFieldSettings textFieldSettings) {
        this.textFieldSettings = textFieldSettings;
    }
}

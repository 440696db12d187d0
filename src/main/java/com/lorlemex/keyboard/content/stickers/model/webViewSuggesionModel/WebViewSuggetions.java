package com.lorlemex.keyboard.content.stickers.model.webViewSuggesionModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The web search suggestions the server answers (or the saved ones). */
public class WebViewSuggetions {

    @SerializedName("suggestions")
    @Expose
    private List<Suggestion> suggestions;

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }
}

/*
 * Gson target for a JSON object whose "suggestions" array becomes a list; the list stays null when
 * the key is absent, and setTrends replaces it.
 */
package com.lorlemex.keyboard.content.stickers.model.suggestionsModel;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestionsModel {

    @Expose
    @SerializedName("suggestions")
    private List<Suggestions> suggestions = null;

    /**
     * @return The suggestions
     */
    public List<Suggestions> getSuggestions() {
        return suggestions;
    }

    /**
     * @param trends The suggestions
     */
    public void setTrends(List<Suggestions> trends) {
        this.suggestions = trends;
    }

}

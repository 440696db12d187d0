package com.lorlemex.keyboard.content.stickers.model.suggestionsModel;

import java.util.List;

import ke.a_2;
import ke.c_2;

/**
 * suggestions stays null until it is set or filled from the "suggestions" key.
 */
public class SuggestionsModel {

    @a_2
    @c_2("suggestions")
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

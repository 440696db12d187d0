package com.lorlemex.keyboard.content.stickers.model.webViewSuggesionModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One web search suggestion. */
public class Suggestion {

    @SerializedName("searchString")
    @Expose
    private String searchString;

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}

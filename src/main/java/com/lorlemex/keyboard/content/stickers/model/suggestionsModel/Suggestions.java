package com.lorlemex.keyboard.content.stickers.model.suggestionsModel;

import com.google.gson.annotations.SerializedName;

/**
 * One search suggestion from the server.
 */
public class Suggestions {
    @SerializedName("keyword")
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}

/*
 * Describes one suggested-text style by an integer id plus text and background colors. Each color
 * is a TextColor holding dark and light strings.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestedTextStyle {

    @Expose
    @SerializedName("backgroundColor")
    private TextColor backgroundColor;

    /**
     * A boxed Integer, so a style without an id gives null, and nothing here checks ids for
     * uniqueness.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("textColor")
    private TextColor textColor;

    public TextColor getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getId() {
        return id;
    }

    public TextColor getTextColor() {
        return textColor;
    }

    public void setBackgroundColor(TextColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTextColor(TextColor textColor) {
        this.textColor = textColor;
    }
}

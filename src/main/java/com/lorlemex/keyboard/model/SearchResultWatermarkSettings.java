/*
 * Holds a left offset, a top offset and a width for a search result watermark, each a boxed Float
 * read from JSON.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResultWatermarkSettings {

    @Expose
    @SerializedName("left")
    Float left;

    @Expose
    @SerializedName("top")
    Float top;

    @Expose
    @SerializedName("width")
    Float width;

    /**
     * Setters take a primitive float and box it, while getters return a Float that is null for any
     * key missing from the JSON.
     */
    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public Float getLeft() {
        return left;
    }

    public Float getTop() {
        return top;
    }

    public Float getWidth() {
        return width;
    }
}

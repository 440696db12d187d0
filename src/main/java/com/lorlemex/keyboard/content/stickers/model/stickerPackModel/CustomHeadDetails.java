/*
 * Holds head customization values that Gson reads from JSON: a head type, three color strings, an
 * original width and height, and a nested Position. Each field takes the JSON key named in its
 * @SerializedName, and @Expose keeps the field when Gson is built to include only exposed fields.
 * The class has no logic beyond getters and setters.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomHeadDetails {

    @SerializedName("headType")
    @Expose
    private String headType;

    @SerializedName("highlightColor")
    @Expose
    private String highlightColor;

    @SerializedName("mainColor")
    @Expose
    private String mainColor;

    /**
     * This is a boxed Integer, so it is null when the originalHeight key is missing. Callers that
     * unbox it to int must check for null first.
     */
    @SerializedName("originalHeight")
    @Expose
    private Integer originalHeight;

    @SerializedName("originalWidth")
    @Expose
    private Integer originalWidth;

    /**
     * This is read as a nested JSON object under the position key, and it stays null when that key
     * is absent.
     */
    @SerializedName("position")
    @Expose
    private Position position;

    @SerializedName("shadeColor")
    @Expose
    private String shadeColor;

    public String getHeadType() {
        return headType;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public Integer getOriginalHeight() {
        return originalHeight;
    }

    public Integer getOriginalWidth() {
        return originalWidth;
    }

    public Position getPosition() {
        return position;
    }

    public String getShadeColor() {
        return shadeColor;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public void setOriginalHeight(Integer originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setOriginalWidth(Integer originalWidth) {
        this.originalWidth = originalWidth;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setShadeColor(String shadeColor) {
        this.shadeColor = shadeColor;
    }

}

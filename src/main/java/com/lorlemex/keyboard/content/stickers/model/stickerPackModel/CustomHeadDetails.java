package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import ke.a_2;
import ke.c_2;

/**
 * Plain holder for head customisation values. It is not Parcelable, so it cannot go into a Parcel
 * directly the way CustomTextDetails can.
 */
public class CustomHeadDetails {

    @c_2("headType")
    @a_2
    private String headType;

    @c_2("highlightColor")
    @a_2
    private String highlightColor;

    @c_2("mainColor")
    @a_2
    private String mainColor;

    /**
     * Boxed so an absent value stays null. Unboxing it into an int without a null check throws
     * NullPointerException.
     */
    @c_2("originalHeight")
    @a_2
    private Integer originalHeight;

    @c_2("originalWidth")
    @a_2
    private Integer originalWidth;

    @c_2("position")
    @a_2
    private Position position;

    /**
     * Colours are kept as strings. Nothing in this class parses or checks their format.
     */
    @c_2("shadeColor")
    @a_2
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

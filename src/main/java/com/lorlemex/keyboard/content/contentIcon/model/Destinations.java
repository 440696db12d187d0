/*
 * Maps one destination of an icon with Gson into a content id, a content pack id, a content type
 * string and its own id, with plain getters and setters.
 */
package com.lorlemex.keyboard.content.contentIcon.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Destinations {
    @SerializedName("contentID")
    @Expose
    private long contentID;

    /**
     * Unlike the other ids this is an int, so a JSON number beyond the int range makes Gson fail
     * the parse instead of storing the value.
     */
    @SerializedName("contentPackID")
    @Expose
    private int contentPackID;

    @SerializedName("contentType")
    @Expose
    private String contentType;

    @SerializedName("id")
    @Expose
    private long id;

    public long getContentID() {
        return contentID;
    }

    public int getContentPackID() {
        return contentPackID;
    }

    public String getContentType() {
        return contentType;
    }

    public long getId() {
        return id;
    }

    public void setContentID(long contentID) {
        this.contentID = contentID;
    }

    public void setContentPackID(int contentPackID) {
        this.contentPackID = contentPackID;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setId(long id) {
        this.id = id;
    }
}

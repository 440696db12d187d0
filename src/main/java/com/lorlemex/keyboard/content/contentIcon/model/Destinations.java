package com.lorlemex.keyboard.content.contentIcon.model;

import ke.a_2;
import ke.c_2;

/**
 * contentPackID is an int while contentID and id are long. All three read 0 until set, and
 * contentType stays null, so check it before comparing.
 */
public class Destinations {
    @c_2("contentID")
    @a_2
    private long contentID;

    @c_2("contentPackID")
    @a_2
    private int contentPackID;

    @c_2("contentType")
    @a_2
    private String contentType;

    @c_2("id")
    @a_2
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

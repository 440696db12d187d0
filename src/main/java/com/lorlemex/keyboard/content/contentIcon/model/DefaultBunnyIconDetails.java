/*
 * Maps the default icon entry with Gson into an id, the icon URLs read from the key "iconURLs" and
 * an array of destinations, through plain getters and setters. A missing id reads as 0, and
 * missing URLs or destinations read as null.
 */
package com.lorlemex.keyboard.content.contentIcon.model;

import com.lorlemex.keyboard.model.BunnyIconURLs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DefaultBunnyIconDetails {
    @SerializedName("destinations")
    @Expose
    private Destinations[] destinations;

    @SerializedName("iconURLs")
    @Expose
    private BunnyIconURLs bunnyIconURLs;

    @SerializedName("id")
    @Expose
    private long id;

    public BunnyIconURLs getBunnyIconURLs() {
        return bunnyIconURLs;
    }

    public Destinations[] getDestinations() {
        return destinations;
    }

    public long getId() {
        return id;
    }

    public void setBunnyIconURLs(BunnyIconURLs bunnyIconURLs) {
        this.bunnyIconURLs = bunnyIconURLs;
    }

    public void setDestinations(Destinations[] destinations) {
        this.destinations = destinations;
    }

    public void setId(long id) {
        this.id = id;
    }
}

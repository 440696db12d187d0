package com.lorlemex.keyboard.content.contentIcon.model;

import com.lorlemex.keyboard.model.BunnyIconURLs;

import ke.a_2;
import ke.c_2;

/**
 * id reads 0 until set, while destinations and bunnyIconURLs stay null. getDestinations returns
 * the stored array itself, not a copy.
 */
public class DefaultBunnyIconDetails {
    @c_2("destinations")
    @a_2
    private Destinations[] destinations;

    @c_2("iconURLs")
    @a_2
    private BunnyIconURLs bunnyIconURLs;

    @c_2("id")
    @a_2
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

package com.lorlemex.keyboard.content.gifs.model;

import ke.a_2;
import ke.c_2;

/**
 * Every field is a reference that starts null, and getId returns a boxed Integer, so unboxing it
 * to int throws when unset.
 */
public class GifPackData {
    @c_2("bannerImageURL")
    @a_2
    private String bannerImageURL;
    @a_2
    @c_2("id")
    private Integer id;
    @a_2
    @c_2("name")
    private String name;

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

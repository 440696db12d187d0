/*
 * Gson-mapped summary of a gif pack with its banner image URL, id and name; other models, such as
 * Gif, nest it under their own keys.
 */
package com.lorlemex.keyboard.content.gifs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GifPackData {
    @SerializedName("bannerImageURL")
    @Expose
    private String bannerImageURL;
    /**
     * A boxed Integer, so it is null when the JSON has no id; unboxing that null into an int
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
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

/*
 * Holds url and withoutTextURL strings for a PNG image, which Gson fills from JSON. Unlike Png, it
 * has no Parcel support.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PngUrls {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("withoutTextURL")
    @Expose
    private String withoutTextURL;

    public String getUrl() {
        return url;
    }

    public String getWithoutTextURL() {
        return withoutTextURL;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWithoutTextURL(String withoutTextURL) {
        this.withoutTextURL = withoutTextURL;
    }

}

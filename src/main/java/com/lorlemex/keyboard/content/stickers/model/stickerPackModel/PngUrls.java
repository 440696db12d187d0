package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import ke.a_2;
import ke.c_2;

/**
 * The same two links as JpgUrls, for PNG. Unlike Png, this class is not Parcelable.
 */
public class PngUrls {

    @c_2("url")
    @a_2
    private String url;

    @c_2("withoutTextURL")
    @a_2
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

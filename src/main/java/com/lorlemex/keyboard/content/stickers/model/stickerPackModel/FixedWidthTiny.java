/*
 * Groups a width and height with JPG, PNG and WebP URL holders for a second image rendition. Gson
 * fills it from JSON in the same way as FixedWidthMedium.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FixedWidthTiny {

    @SerializedName("height")
    @Expose
    private Integer height;

    @SerializedName("jpg")
    @Expose
    private JpgUrls jpg;

    /**
     * Png is Parcelable, unlike the PngUrls held by FixedWidthMedium, although both map the same
     * url and withoutTextURL keys.
     */
    @SerializedName("png")
    @Expose
    private Png png;

    @SerializedName("webp")
    @Expose
    private Webp webp;

    /**
     * This is a boxed Integer and is null when absent, so check it before unboxing.
     */
    @SerializedName("width")
    @Expose
    private Integer width;

    public Integer getHeight() {
        return height;
    }

    public JpgUrls getJpg() {
        return jpg;
    }

    public Png getPng() {
        return png;
    }

    public Webp getWebp() {
        return webp;
    }

    public Integer getWidth() {
        return width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setJpg(JpgUrls jpg) {
        this.jpg = jpg;
    }

    public void setPng(Png png) {
        this.png = png;
    }

    public void setWebp(Webp webp) {
        this.webp = webp;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

}

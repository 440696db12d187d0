/*
 * Groups a width and height with JPG, PNG and WebP URL holders for one image rendition. Gson fills
 * it from the JSON keys named in @SerializedName.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FixedWidthMedium {

    /**
     * This is a boxed Integer and is null when the key is absent.
     */
    @SerializedName("height")
    @Expose
    private Integer height;

    @SerializedName("jpg")
    @Expose
    private JpgUrls jpg;

    /**
     * PNG and WebP use the PngUrls and WebpUrls types here. FixedWidthTiny maps the same keys to
     * Png and Webp instead.
     */
    @SerializedName("png")
    @Expose
    private PngUrls png;

    @SerializedName("webp")
    @Expose
    private WebpUrls webp;

    @SerializedName("width")
    @Expose
    private Integer width;

    public Integer getHeight() {
        return height;
    }

    public JpgUrls getJpg() {
        return jpg;
    }

    public PngUrls getPng() {
        return png;
    }

    public WebpUrls getWebp() {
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

    public void setPng(PngUrls png) {
        this.png = png;
    }

    public void setWebp(WebpUrls webp) {
        this.webp = webp;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

}

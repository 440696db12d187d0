package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import ke.a_2;
import ke.c_2;

/**
 * Size and per-format links for the medium rendition. Its png and webp fields are PngUrls and
 * WebpUrls, while FixedWidthTiny uses Png and Webp.
 */
public class FixedWidthMedium {

    /**
     * Boxed, so a missing dimension is null rather than 0.
     */
    @c_2("height")
    @a_2
    private Integer height;

    @c_2("jpg")
    @a_2
    private JpgUrls jpg;

    @c_2("png")
    @a_2
    private PngUrls png;

    @c_2("webp")
    @a_2
    private WebpUrls webp;

    @c_2("width")
    @a_2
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

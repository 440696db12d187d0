package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import ke.a_2;
import ke.c_2;

/**
 * Tiny rendition. It shares JpgUrls with FixedWidthMedium, but its png and webp fields are typed
 * Png and Webp, so the two classes cannot be swapped without changing these types.
 */
public class FixedWidthTiny {

    @c_2("height")
    @a_2
    private Integer height;

    @c_2("jpg")
    @a_2
    private JpgUrls jpg;

    @c_2("png")
    @a_2
    private Png png;

    @c_2("webp")
    @a_2
    private Webp webp;

    @c_2("width")
    @a_2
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

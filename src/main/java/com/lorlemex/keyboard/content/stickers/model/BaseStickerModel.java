package com.lorlemex.keyboard.content.stickers.model;

/** A downloaded sticker pack (a row of StickerPackDownloadModel): its details, download and visit marks and times. */
public class BaseStickerModel {
    public Integer ids;
    public String iconUri;
    public String name;
    public String description;
    public String bannerUrl;
    public boolean isAutoDownloaded;
    public boolean isVisited;
    public boolean isPackViewed;
    public long timeStampVisited;
    public long timestamp;
    public boolean isHeadSupported;
    public String sku;
}

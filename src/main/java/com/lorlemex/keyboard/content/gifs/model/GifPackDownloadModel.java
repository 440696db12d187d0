/*
 * Plain holder for the saved state of a gif pack: display data, its sku, and flags for whether it
 * was downloaded automatically, visited or viewed. Nothing here checks or derives values; callers
 * set every field through the constructor or setters and read it back.
 */
package com.lorlemex.keyboard.content.gifs.model;

public class GifPackDownloadModel {
    private String iconUri;
    private String bannerUrl;
    private String name;
    private String description;
    /**
     * Public, yet it also has a getter and a setter, so callers can reach it either way.
     */
    public Integer ids;
    private boolean isAutoDownloaded;
    private boolean isVisited;
    /**
     * Set to the creation time in epoch milliseconds; the full constructor overwrites it with its
     * argument, while the no-arg constructor keeps the creation time.
     */
    public long timestamp = System.currentTimeMillis();

    /**
     * An int flag rather than a boolean; it starts at 0 and changes only through setIsPackViewed.
     */
    private int isPackViewed = 0;
    private String sku;
    /**
     * Stays 0 until setTimeStampVisited is called, because neither constructor sets it.
     */
    private long timeStampVisited = 0;

    /**
     * Leaves isPackViewed and timeStampVisited at 0; a caller restoring a viewed pack must also
     * call their setters.
     */
    public GifPackDownloadModel(Integer ids, String iconUri, String name, String description, String bannerUrl, boolean isAutoDownloaded, boolean isVisited, long timestamp, String sku) {
        this.ids = ids;
        this.iconUri = iconUri;
        this.name = name;
        this.description = description;
        this.bannerUrl = bannerUrl;
        this.isAutoDownloaded = isAutoDownloaded;
        this.isVisited = isVisited;
        this.timestamp = timestamp;
        this.sku = sku;
    }

    /**
     * The assignment only repeats Java's default of false; strings and ids stay null, and
     * timestamp keeps its creation time.
     */
    public GifPackDownloadModel() {
        this.isVisited = false;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUri() {
        return iconUri;
    }

    public Integer getIds() {
        return ids;
    }

    public int getIsPackViewed() {
        return isPackViewed;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public long getTimeStampVisited() {
        return timeStampVisited;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isAutoDownloaded() {
        return isAutoDownloaded;
    }

    public boolean isVisited() {
        return isVisited;
    }

    public void setAutoDownloaded(boolean autoDownloaded) {
        isAutoDownloaded = autoDownloaded;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public void setIds(Integer ids) {
        this.ids = ids;
    }

    public void setIsPackViewed(int isPackViewed) {
        this.isPackViewed = isPackViewed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTimeStampVisited(long timeStampVisited) {
        this.timeStampVisited = timeStampVisited;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVisited(boolean visited) {
        isVisited = visited;
    }
}

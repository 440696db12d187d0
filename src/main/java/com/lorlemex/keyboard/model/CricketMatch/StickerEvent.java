package com.lorlemex.keyboard.model.CricketMatch;

import org.json.JSONArray;

/**
 * A sticker pushed with a live cricket match, with its trackers as sent.
 */
public class StickerEvent {
    private final String contentId;
    private String contentType;
    private final String code;
    private final String url;
    private final String stickerWebpUrl;
    private final String stickerGifUrl;
    private final JSONArray impressionTrackers;
    private final JSONArray shareTrackers;
    private final String brandCampaignId;
    private final int displayDurationMs;
    private final String deeplink;

    public StickerEvent(String contentId, String contentType, String code, String url, String stickerWebpUrl,
                        String stickerGifUrl, JSONArray impressionTrackers, JSONArray shareTrackers,
                        String brandCampaignId, int displayDurationMs, String deeplink) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.code = code;
        this.url = url;
        this.stickerWebpUrl = stickerWebpUrl;
        this.stickerGifUrl = stickerGifUrl;
        this.impressionTrackers = impressionTrackers;
        this.shareTrackers = shareTrackers;
        this.brandCampaignId = brandCampaignId;
        this.displayDurationMs = displayDurationMs;
        this.deeplink = deeplink;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public String getStickerWebpUrl() {
        return stickerWebpUrl;
    }

    public String getStickerGifUrl() {
        return stickerGifUrl;
    }

    public JSONArray getImpressionTrackers() {
        return impressionTrackers;
    }

    public String getBrandCampaignId() {
        return brandCampaignId;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getDisplayDurationMs() {
        return displayDurationMs;
    }

    /** The score event this sticker is for (its code, e.g. "4" or "W"). */
    public String getEvent() {
        return code;
    }
}

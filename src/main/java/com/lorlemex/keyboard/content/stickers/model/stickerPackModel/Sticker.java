/*
 * Represents one sticker as Gson reads it from JSON. It holds an id, sku, provider, gender, URLs,
 * two image renditions, optional head and text customization, watermark settings, a layer list,
 * two ImpressionTracker lists and the StickerPackData it belongs to. It only stores values through
 * getters and setters. Because it keeps the implicit no-argument constructor, Gson runs the field
 * initializers first, so keys missing from the JSON keep those defaults. It is not Parcelable,
 * unlike several of the nested types.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.lorlemex.keyboard.content.stickers.model.StickerPackData;
import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sticker {

    @SerializedName("customHeadDetails")
    @Expose
    private CustomHeadDetails customHeadDetails;

    @SerializedName("customTextDetails")
    @Expose
    private CustomTextDetails customTextDetails;

    /**
     * Defaults to true. If the JSON has no enableWatermark key the watermark stays enabled, and
     * only an explicit false turns it off.
     */
    @SerializedName("enableWatermark")
    @Expose
    private boolean enableWatermark = true;

    @SerializedName("fixedWidthMedium")
    @Expose
    private FixedWidthMedium fixedWidthMedium;

    @SerializedName("fixedWidthTiny")
    @Expose
    private FixedWidthTiny fixedWidthTiny;

    @SerializedName("gender")
    @Expose
    private String gender;

    /**
     * Defaults to false when the key is absent. The JSON key is isHeadSupported, while the
     * accessors are isHeadSupported() and setHeadSupported.
     */
    @SerializedName("isHeadSupported")
    @Expose
    private boolean isHeadSupported = false;

    /**
     * This is a boxed Integer, so a sticker without an id key holds null here, and unboxing it to
     * int would throw.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * This list is null, not empty, when its key is missing, so null-check it before iterating.
     */
    @SerializedName("impressionTrackers")
    @Expose
    private List<ImpressionTracker> impressionTrackers;

    /**
     * The explicit null initializer matches the default, so a missing layers key leaves the field
     * null.
     */
    @SerializedName("layers")
    @Expose
    private List<String> layers = null;

    @SerializedName("provider")
    @Expose
    private String provider;

    @SerializedName("rawResourcesURL")
    @Expose
    private String rawResourcesURL;

    /**
     * Uses the same ImpressionTracker type as impressionTrackers under a separate key, and is also
     * null when absent.
     */
    @SerializedName("shareTrackers")
    @Expose
    private List<ImpressionTracker> shareTrackers;

    @SerializedName("sku")
    @Expose
    private String sku;

    /**
     * The JSON key is stickerPack, but the field is named stickerPackData and has the
     * StickerPackData type.
     */
    @SerializedName("stickerPack")
    @Expose
    private StickerPackData stickerPackData;

    @SerializedName("uri")
    @Expose
    private String uri;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Read as a nested object. It stays null when watermarkDetails is absent, whatever
     * enableWatermark holds.
     */
    @SerializedName("watermarkDetails")
    @Expose
    private WatermarkDetails watermarkDetails;

    @SerializedName("watermarkType")
    @Expose
    private String watermarkType;


    public CustomHeadDetails getCustomHeadDetails() {
        return customHeadDetails;
    }

    public CustomTextDetails getCustomTextDetails() {
        return customTextDetails;
    }

    public FixedWidthMedium getFixedWidthMedium() {
        return fixedWidthMedium;
    }

    public FixedWidthTiny getFixedWidthTiny() {
        return fixedWidthTiny;
    }

    public String getGender() {
        return gender;
    }

    public Integer getId() {
        return id;
    }

    public List<ImpressionTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<String> getLayers() {
        return layers;
    }

    public String getProvider() {
        return provider;
    }

    public String getRawResourcesURL() {
        return rawResourcesURL;
    }

    public List<ImpressionTracker> getShareTrackers() {
        return shareTrackers;
    }

    public String getSku() {
        return sku;
    }

    public StickerPackData getStickerPackData() {
        return stickerPackData;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public WatermarkDetails getWatermarkDetails() {
        return watermarkDetails;
    }

    public String getWatermarkType() {
        return watermarkType;
    }

    /**
     * Returns the stored flag, which is true unless the JSON or setEnableWatermark set it to
     * false.
     */
    public boolean isEnableWatermark() {
        return enableWatermark;
    }

    public boolean isHeadSupported() {
        return isHeadSupported;
    }

    public void setCustomHeadDetails(CustomHeadDetails customHeadDetails) {
        this.customHeadDetails = customHeadDetails;
    }

    public void setCustomTextDetails(CustomTextDetails customTextDetails) {
        this.customTextDetails = customTextDetails;
    }

    public void setEnableWatermark(boolean enableWatermark) {
        this.enableWatermark = enableWatermark;
    }

    public void setFixedWidthMedium(FixedWidthMedium fixedWidthMedium) {
        this.fixedWidthMedium = fixedWidthMedium;
    }

    public void setFixedWidthTiny(FixedWidthTiny fixedWidthTiny) {
        this.fixedWidthTiny = fixedWidthTiny;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeadSupported(boolean headSupported) {
        isHeadSupported = headSupported;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImpressionTrackers(List<ImpressionTracker> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public void setLayers(List<String> layers) {
        this.layers = layers;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRawResourcesURL(String rawResourcesURL) {
        this.rawResourcesURL = rawResourcesURL;
    }

    public void setShareTrackers(List<ImpressionTracker> shareTrackers) {
        this.shareTrackers = shareTrackers;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStickerPackData(StickerPackData stickerPackData) {
        this.stickerPackData = stickerPackData;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWatermarkDetails(WatermarkDetails watermarkDetails) {
        this.watermarkDetails = watermarkDetails;
    }

    public void setWatermarkType(String watermarkType) {
        this.watermarkType = watermarkType;
    }
}

package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.lorlemex.keyboard.content.stickers.model.StickerPackData;
import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;

import ke.a_2;
import ke.c_2;

/**
 * One sticker with its renditions, text and head customisation, watermark settings and tracking
 * lists. It is not Parcelable.
 */
public class Sticker {

    @c_2("customHeadDetails")
    @a_2
    private CustomHeadDetails customHeadDetails;

    @c_2("customTextDetails")
    @a_2
    private CustomTextDetails customTextDetails;

    /**
     * Primitive with a true initializer, so a newly built Sticker has watermarking on until it is
     * set otherwise.
     */
    @c_2("enableWatermark")
    @a_2
    private boolean enableWatermark = true;

    @c_2("fixedWidthMedium")
    @a_2
    private FixedWidthMedium fixedWidthMedium;

    @c_2("fixedWidthTiny")
    @a_2
    private FixedWidthTiny fixedWidthTiny;

    @c_2("gender")
    @a_2
    private String gender;

    /**
     * Primitive, so it is never null. It starts as false.
     */
    @c_2("isHeadSupported")
    @a_2
    private boolean isHeadSupported = false;

    /**
     * Boxed and may be null, so compare with equals and check for null before unboxing.
     */
    @c_2("id")
    @a_2
    private Integer id;

    /**
     * The getters return these lists themselves, not copies, so a caller's changes show up in this
     * object.
     */
    @c_2("impressionTrackers")
    @a_2
    private List<ImpressionTracker> impressionTrackers;

    /**
     * Stays null until set, so callers must handle a null list as well as an empty one.
     */
    @c_2("layers")
    @a_2
    private List<String> layers = null;

    @c_2("provider")
    @a_2
    private String provider;

    @c_2("rawResourcesURL")
    @a_2
    private String rawResourcesURL;

    @c_2("shareTrackers")
    @a_2
    private List<ImpressionTracker> shareTrackers;

    @c_2("sku")
    @a_2
    private String sku;

    /**
     * Typed StickerPackData, not the StickerPack held by StickerPackDetail and StickerPackModel.
     */
    @c_2("stickerPack")
    @a_2
    private StickerPackData stickerPackData;

    @c_2("uri")
    @a_2
    private String uri;

    @c_2("url")
    @a_2
    private String url;

    /**
     * watermarkDetails and watermarkType are set independently of enableWatermark. This class does
     * not keep them consistent.
     */
    @c_2("watermarkDetails")
    @a_2
    private WatermarkDetails watermarkDetails;

    @c_2("watermarkType")
    @a_2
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
     * True unless setEnableWatermark(false) has been called.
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

    /**
     * Writes isHeadSupported. The getter keeps the same is-prefixed name.
     */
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

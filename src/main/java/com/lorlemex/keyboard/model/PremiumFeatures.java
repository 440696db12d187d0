/*
 * Holds premium settings mapped by Gson: a default content id, an array of Features, a discount
 * badge string, a nested pricing-banner object and a SKU string. Every field is a reference type,
 * so any of them can be null when its key is missing from the JSON. Getters return the stored
 * values without copying.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PremiumFeatures {
    @Expose
    @SerializedName("defaultBigmojiContentId")
    private String defaultBigmojiContentId;

    /**
     * Deserialized into a plain array. The getter returns that same array, so writes through it
     * change this object, and the array may be null or empty.
     */
    @Expose
    @SerializedName("features")
    private Features[] features;

    /**
     * The badge text is kept as given, with no formatting applied.
     */
    @Expose
    @SerializedName("mintXclusiveDiscountBadge")
    private String mintXclusiveDiscountBadge;

    /**
     * A nested object whose JSON key matches the field name; it is null when the key is absent.
     */
    @Expose
    @SerializedName("mintXclusivePricingBannerUrl")
    private MintXclusivePricingBannerUrl mintXclusivePricingBannerUrl;

    /**
     * The SKU is held as an opaque string, and nothing here validates it.
     */
    @Expose
    @SerializedName("mintXclusiveSku")
    private String mintXclusiveSku;

    public String getDefaultBigmojiContentId() {
        return defaultBigmojiContentId;
    }

    public Features[] getFeatures() {
        return features;
    }

    public String getMintXclusiveDiscountBadge() {
        return mintXclusiveDiscountBadge;
    }

    public MintXclusivePricingBannerUrl getMintXclusivePricingBannerUrl() {
        return mintXclusivePricingBannerUrl;
    }

    public String getMintXclusiveSku() {
        return mintXclusiveSku;
    }

    public void setDefaultBigmojiContentId(String defaultBigmojiContentId) {
        this.defaultBigmojiContentId = defaultBigmojiContentId;
    }

    public void setFeatures(Features[] features) {
        this.features = features;
    }

    public void setMintXclusiveDiscountBadge(String mintXclusiveDiscountBadge) {
        this.mintXclusiveDiscountBadge = mintXclusiveDiscountBadge;
    }

    public void setMintXclusivePricingBannerUrl(MintXclusivePricingBannerUrl mintXclusivePricingBannerUrl) {
        this.mintXclusivePricingBannerUrl = mintXclusivePricingBannerUrl;
    }

    public void setMintXclusiveSku(String mintXclusiveSku) {
        this.mintXclusiveSku = mintXclusiveSku;
    }
}

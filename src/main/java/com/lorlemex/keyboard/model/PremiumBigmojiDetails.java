/*
 * Wraps a single nested BannerDetails object read from the bannerDetails key; it is null when that
 * key is absent.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PremiumBigmojiDetails {
    @Expose
    @SerializedName("bannerDetails")
    private BannerDetails bannerDetails;

    public BannerDetails getBannerDetails() {
        return bannerDetails;
    }

    public void setBannerDetails(BannerDetails bannerDetails) {
        this.bannerDetails = bannerDetails;
    }
}

/*
 * Mutable data class for one ad banner as Gson binds it from JSON. The keys bannerImageURL, url
 * and bannerVideoURL fill staticBannerUrl, clickUrl and animatedBannerUrl.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorlemex.keyboard.model.ads.Trackers

@Keep
data class AdBanner(
    var id: Int = Integer.MIN_VALUE,
    @SerializedName("bannerImageURL")
    var staticBannerUrl: String? = null,
    var bannerAspectRatio: Float = 1.0f,
    var deeplink: String? = null,
    @SerializedName("url")
    var clickUrl: String? = null,
    @SerializedName("bannerVideoURL")
    var animatedBannerUrl: String? = null,
    var redirectionType: String? = null,
    var redirectionViewportHeight: Int = 100,
    var trackers: Trackers? = null,
    var widthPercentage: Float = 50F,
    var brandCampaignID: String? = null

)

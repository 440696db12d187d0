/*
 * Image view that, once drawn, reports a display event for the ad it shows through the assigned
 * AdManager. The caller sets adManager and type. Type "native" reports the manager's
 * bobbleNativeAd with nativeUUID, type "banner" reports bobbleBannerAd with bannerUUID, and any
 * other type reports nothing. Each onDraw repeats the report for as long as the manager's matching
 * sent flag is false.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd
import com.lorlemex.keyboard.storyOfTheDay.ads.helper.AdManager
import com.lorlemex.keyboard.util.BobbleConstants

class BobbleAdImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var adManager: AdManager? = null
    var type: String = ""

    /**
     * The report runs only after the normal drawing. If the matching ad object is null, the elvis
     * return leaves onDraw early, but the image has already been drawn by then. Both branches pass
     * an empty string as the eighth argument.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        adManager?.let { adManager ->
            if (!adManager.isNativeDisplayedAdEventSent && type == "native") {
                val nativeRecommendationAd: NativeRecommendationAd = adManager.bobbleNativeAd ?: return
                adManager.setUpAdsEvents(
                    "BobbleAPI",
                    "native",
                    adManager.nativeUUID,
                    nativeRecommendationAd.title,
                    BobbleConstants.MONETIZATION_EVENT_STATUS.DISPLAYED,
                    nativeRecommendationAd.previewResourceType,
                    nativeRecommendationAd.recommendationIdentifier,
                    "",
                    nativeRecommendationAd.source
                )
            } else if (!adManager.isBannerDisplayedAdEventSent && (type == "banner")) {
                val bannerAdObj: NativeRecommendationAd = adManager.bobbleBannerAd ?: return
                adManager.setUpAdsEvents(
                    "BobbleAPI",
                    "banner",
                    adManager.bannerUUID,
                    bannerAdObj.title,
                    BobbleConstants.MONETIZATION_EVENT_STATUS.DISPLAYED,
                    bannerAdObj.previewResourceType,
                    bannerAdObj.recommendationIdentifier,
                    "",
                    bannerAdObj.source
                )
            }
        }
    }
}

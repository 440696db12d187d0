/*
 * Wraps a native ad item as smart-suggestion ad data. The getters read the ad's icon URL, package
 * name, title and request identifier. The set methods attach click and impression callbacks that
 * log events tagged with the given placement id and UI type. The unregister methods clear each
 * callback by passing null. View registration is handed straight to the underlying native ad.
 */
package com.lorlemex.keyboard.calsaren

import android.view.View
import app.nativeads.NativeAdItem
import com.lorlemex.keyboard.acid.AcidTextHolder
import com.lorlemex.keyboard.calsaren.utility.CalsaRenEventUtils
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.ValueUtils
import com.quadarix.smart_suggestions.data.ad_models.MiAdData
import calsaren.EventLoggerFactory
import calsaren.SmartSuggestionAdLogger

class MintAdsDataImpl(private val miAds: NativeAdItem, private val placementId: String) : MiAdData() {

    /**
     * The logger is kept only when the factory returns a SmartSuggestionAdLogger; otherwise it is
     * null and clicks and impressions go unlogged.
     */
    val eventLogger = EventLoggerFactory.createEventLogger("kb_smart_suggestions")
        .takeIf { it is SmartSuggestionAdLogger } as? SmartSuggestionAdLogger?

    override fun getAdIconURL(): String = miAds.nativeAd.adIconUrl

    override fun getAdPackageName(): String = miAds.nativeAd.adPackageName

    override fun getAdTitle(): String = miAds.nativeAd.adTitle

    override fun getApiRequestIdentifier(): String  = miAds.apiRequestIdentifier

    override fun setOnClickListener(uiType: String) {
        miAds.nativeAd.setAdOnClickListener {
            // Values are read when the click happens, so the flag is 1 only if the shared text
            // holder has non-blank text at that moment, and 0 otherwise.
            eventLogger?.logAdClicked(
                miAds.nativeAd.adPackageName, miAds.nativeAd.categoryName,
                AnalyticsKeys.MI_AD,
                CalsaRenEventUtils.TYPE_MI_ADS_SUGGESTIONS,
                placementId,
                miAds.apiRequestIdentifier,
                if (ValueUtils.isNotBlank(AcidTextHolder.getInstance().text)) 1 else 0,
                miAds.nativeAd.adId.toInt(),
                uiType)
        }
    }

    override fun unregisterOnClickListener() {
        miAds.nativeAd.setAdOnClickListener(null)
    }

    override fun setImpresstionListener(uiType: String) {
        miAds.nativeAd.setImpressionListener {
            // Logs the impression much like the click log above, but without the category name and
            // with a fixed 0 passed before the UI type.
            eventLogger?.logAdViewed(
                miAds.nativeAd.adPackageName, AnalyticsKeys.MI_AD,
                CalsaRenEventUtils.TYPE_MI_ADS_SUGGESTIONS,
                placementId,
                if (ValueUtils.isNotBlank(AcidTextHolder.getInstance().text)) 1 else 0,
                miAds.nativeAd.adId.toInt(),

                0,
                uiType)
        }
    }

    override fun unregisterImpressionListener() {
        miAds.nativeAd.setImpressionListener(null)
    }

    override fun unregisterView() {
        miAds.nativeAd.unregisterView()
    }

    override fun registerViewForInteraction(parentView: View) {
        miAds.nativeAd.registerViewForInteraction(parentView)
    }
}

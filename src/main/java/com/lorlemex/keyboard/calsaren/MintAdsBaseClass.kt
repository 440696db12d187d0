/*
 * Base layout for ad views. Each subclass must handle the AdsLoader.Listener callback itself,
 * because onAdLoaded is abstract here. The shared canMakeAppNextAPICall either starts an Appnext
 * request for a placement or empties that placement's stored ads.
 */
package com.lorlemex.keyboard.calsaren

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.lorlemex.keyboard.model.AppStoreAdsSettings
import com.lorlemex.keyboard.model.ads.CampaignAd
import com.lorlemex.keyboard.calsaren.singletons.AppNextSmartAdsData
import com.lorlemex.keyboard.calsaren.utility.CalsaRenEventUtils

import oh.RemoteConfigManager

import pe.AdsLoader

import qe.PlacementAdsStore

/**
 * Any Ad class extending this class must implement the [onAdLoaded] method.
 * [canMakeAppNextAPICall] loads Appnext Ads when they are enabled,
 * otherwise it stores an empty ad list for the placement.
 */
abstract class MintAdsBaseClass : LinearLayout, AdsLoader.Listener {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    abstract override fun onAdLoaded(ads: CampaignAd?)

    /**
     * The request runs only when both the settings flag and the RemoteConfigManager flag are true.
     * If either is false, no request event is logged.
     */
    fun canMakeAppNextAPICall(
        appStoreAdsSettings: AppStoreAdsSettings,
        placementId: String,
        apiRequestIdentifier: String,
        slotPosition: Int,
        currentPackage: String
    ) {
        if (appStoreAdsSettings.enableAppNextAds && RemoteConfigManager.instance().isAppNextEnabled) {
            // The request-initiated event is logged before storeAppnextAds is called, using the
            // same placementId and apiRequestIdentifier.
            CalsaRenEventUtils.apiRequestInitiated(
                CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                "",
                placementId,
                apiRequestIdentifier,
                ""
            )
            AppNextSmartAdsData.storeAppnextAds(
                apiRequestIdentifier,
                slotPosition,
                placementId,
                currentPackage
            )
        } else {
            // A new ArrayList is passed on each call, so placements never share one list instance.
            PlacementAdsStore.setAds(placementId, ArrayList())
        }
    }
}

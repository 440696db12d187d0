/*
 * Mutable holder for Appnext native ads and two Ads lists, each starting empty.
 */
package com.lorlemex.keyboard.model.ads

import com.appnext.nativeads.NativeAd

class CampaignAd {
    var mNativeAds: ArrayList<NativeAd>? = ArrayList()
    var miAds: ArrayList<Ads> = ArrayList()
    var ads: ArrayList<Ads>? = ArrayList()
}

/*
 * Gson model whose ads key holds a list of Ads, empty until filled.
 */
package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName

class CampaignAdModel {
    @SerializedName("ads")
    var ads: ArrayList<Ads> = ArrayList()

}

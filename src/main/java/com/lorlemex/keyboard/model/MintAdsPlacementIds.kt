/*
 * Maps the upper-case Gson keys APPSTORE, BROWSER, CONTACTS, LAUNCHER, PLAYSTORE and DEFAULT to
 * nullable placement id strings, each null when its key is absent, with @Keep holding the class
 * through code shrinking.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MintAdsPlacementIds(
    @SerializedName("APPSTORE")
    var appstore        : String? = null,
    @SerializedName("BROWSER")
    var browser         : String? = null,
    @SerializedName("CONTACTS")
    var contacts        : String? = null,
    @SerializedName("LAUNCHER")
    var launcher        : String? = null,
    @SerializedName("PLAYSTORE")
    var playstore       : String? = null,
    @SerializedName("DEFAULT")
    var default         : String? = null,
)

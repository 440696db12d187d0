/*
 * Gson model that groups click and impression Tracker lists, both of which default to null.
 */
package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName
import com.quadarix.bobblesdk.core.model.Tracker

data class Trackers(
        @SerializedName("click")
        var click: ArrayList<Tracker>? = null,
        @SerializedName("impression")
        var impression: ArrayList<Tracker>? = null
)

/*
 * Holds one contextual nudge icon's settings as Gson reads them from JSON. Each property maps to
 * its JSON key through SerializedName, and the "action" key maps to actions.
 */
package com.lorlemex.keyboard.model

import com.quadarix.bobblesdk.core.model.Tracker

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON keeps its default of null, zero or
 * false. Because enable defaults to false, the nudge stays off unless the data turns it on.
 */
data class ContextualNudgeIconSettings(
    @SerializedName("action")
    var actions: Actions? = null,
    @SerializedName("brandCampaignId")
    var brandCampaignId: String? = null,
    @SerializedName("contextualNudgeAnimationCount")
    var contextualNudgeAnimationCount: Int = 0,
    @SerializedName("contextualNudgeIconAnimationDuration")
    var contextualNudgeIconAnimationDuration: Long = 0,
    @SerializedName("enable")
    var enable: Boolean = false,
    @SerializedName("icon")
    var icon: Icon? = null,
    @SerializedName("deeplink")
    var deeplink: String? = null,
    @SerializedName("clickTrackers")
    var clickTrackers: List<Tracker>? = null,
    @SerializedName("impressionTrackers")
    var impressionTrackers: List<Tracker>? = null
)

/*
 * Holds the limits and time window for a contextual nudge icon; the counts default to 2, 100 and
 * 10, and the start and end times stay unparsed strings.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName
import com.lorlemex.keyboard.model.Icon

data class ContextualNudgeIconSettings(
    @SerializedName("repeatSessionCount") var repeatSessionCount: Int = 2,
    @SerializedName("maxCount") var maxCount: Int = 100,
    @SerializedName("dailyMaxCount") var dailyMaxCount: Int = 10,
    @SerializedName("icon") var icon: Icon? = null,
    @SerializedName("startTime") var startTime: String? = null,
    @SerializedName("endTime") var endTime: String? = null
)

/*
 * Maps JSON settings for a stories top-bar icon: enabled by default, an optional themed icon, and
 * openInSOTDView defaulting to false.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class StoriesTopBarIconSettings(

    @SerializedName("enable")
    @Expose
    var enable: Boolean = true,

    @SerializedName("icon")
    var icon: StoryIcon? = null,

    @SerializedName("openInSOTDView")
    var openInSOTDView: Boolean = false,
)

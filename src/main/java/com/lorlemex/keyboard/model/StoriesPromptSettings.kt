/*
 * Maps JSON settings for a story prompt: an enable flag defaulting to true, a required maxCount
 * and optional per-language text.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class StoriesPromptSettings(

    @SerializedName("enable")
    @Expose
    var enable: Boolean = true,

    @SerializedName("maxCount")
    var maxCount: Int,

    @SerializedName("text")
    var text: StoryPromptText? = null,
)

/*
 * Holds prompt text under the JSON keys en and hi, each defaulting to empty.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoryPromptText(

    @SerializedName("en")
    var en: String = "",

    @SerializedName("hi")
    var hi: String = "",
)

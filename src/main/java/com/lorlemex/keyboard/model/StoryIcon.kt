/*
 * Holds dark- and light-theme icon strings from JSON, each defaulting to empty.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoryIcon(

    @SerializedName("darkTheme")
    var darkThemeUrl: String = "",

    @SerializedName("lightTheme")
    var lightTheme: String = "",
)

/*
 * Holds a tracker's type and URL, each read from its matching JSON key.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

data class ClickTrackers(
    @SerializedName("type") var type: String? = null,
    @SerializedName("url") var url: String? = null
)

/*
 * Two Gson-mapped flags for the first row and bottom rows, both true by default.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TopKeySettings(
    @Expose
    @SerializedName("enableForBottomRows")
    var enableForBottomRows: Boolean = true,

    @Expose
    @SerializedName("enableForFirstRow")
    var enableForFirstRow: Boolean = true
)

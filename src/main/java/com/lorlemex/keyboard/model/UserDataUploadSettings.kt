/*
 * Gson settings for user data upload: disabled by default, with an interval of 86400.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class UserDataUploadSettings(
    @SerializedName("enable")
    val enable: Boolean = false,
    @SerializedName("interval")
    val interval: Long=86400
)

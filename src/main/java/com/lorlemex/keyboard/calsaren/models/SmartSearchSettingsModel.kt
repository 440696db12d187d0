/*
 * Gson model holding a single enable flag.
 */
package com.lorlemex.keyboard.calsaren.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmartSearchSettingsModel {
    /**
     * Stays false when the JSON omits the key. Java callers use isEnable.
     */
    @SerializedName("enable")
    @Expose
    @get:JvmName("isEnable")
    var enable = false
}

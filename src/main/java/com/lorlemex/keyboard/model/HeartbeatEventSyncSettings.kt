package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

/**
 * Sync is off by default, and interval defaults to 10 * 60 = 600.
 */
data class HeartbeatEventSyncSettings(
    /**
     * Flag to enable / disable HeartbeatEventSync
     */
    @SerializedName("enable") var enable: Boolean = false,
    /**
     * Interval of the heartbeat event sync
     */
    @SerializedName("interval") var interval: Long = 10 * 60
)

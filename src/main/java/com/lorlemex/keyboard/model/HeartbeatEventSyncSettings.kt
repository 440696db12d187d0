package com.lorlemex.keyboard.model

import ke.c_2

/**
 * Sync is off by default, and interval defaults to 10 * 60 = 600.
 */
data class HeartbeatEventSyncSettings(
    /**
     * Flag to enable / disable HeartbeatEventSync
     */
    @c_2("enable") var enable: Boolean = false,
    /**
     * Interval of the heartbeat event sync
     */
    @c_2("interval") var interval: Long = 10 * 60
)

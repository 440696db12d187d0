/*
 * Top-level settings: an enable flag, two integer limits, one KbSetting and a list of Setting
 * entries.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmartBigmojiSettings(
    val enable: Boolean?,
    val maxSessions: Int?,
    val autoDismissIntervalInSec: Int?,
    val kbSetting: KbSetting?,
    val settings: List<Setting?>?
)

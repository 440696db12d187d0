/*
 * Immutable prompt settings, enabled, maxCount 2, repeatInterval 21600 by default.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep

@Keep
data class UEPPromptSettings(
    val enable: Boolean = true,
    val maxCount: Int = 2,
    val repeatInterval: Long = 6 * 3600L
)

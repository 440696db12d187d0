package com.lorlemex.keyboard.model

import androidx.annotation.Keep
import ke.c_2

/**
 * With no value supplied, enable stays false, so memes remain off.
 */
@Keep
data class MemesSettings(
    @c_2("enable")
    var enable : Boolean = false
)

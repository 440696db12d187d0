package com.lorlemex.keyboard.model

import ke.a_2
import ke.c_2

/**
 * Both row flags default to true when omitted from the constructor.
 */
data class TopKeySettings(
    @a_2
    @c_2("enableForBottomRows")
    var enableForBottomRows: Boolean = true,

    @a_2
    @c_2("enableForFirstRow")
    var enableForFirstRow: Boolean = true
)

package com.quadarix.bobblesdk.poptext.model

import ke.c_2

/**
 * The url is nullable, so every reader must handle a missing address.
 */
data class WatermarkDetails(
    @c_2("url")
    val url: String?
)

package com.quadarix.bobblesdk.poptext.model

import ke.c_2

/**
 * Color may be null, while width is required and has no default.
 */
data class Stroke2(
    @c_2("color")
    val color: String?,
    @c_2("width")
    val width: Int
)

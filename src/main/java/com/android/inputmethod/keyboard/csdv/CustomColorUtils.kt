package com.android.inputmethod.keyboard.csdv

import android.graphics.Color

/**
 * The colour with its alpha set to [factor] of full opacity (0f transparent, 1f opaque).
 */
fun changeAlpha(color: Int, factor: Float): Int =
    Color.argb(Math.round(255 * factor.coerceIn(0f, 1f)), Color.red(color), Color.green(color), Color.blue(color))

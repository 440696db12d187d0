package com.quadarix.bobblesdk.core.moshi

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ColorAdapter {
    /**
     * Takes "#RRGGBB" or "#AARRGGBB"; other text throws IllegalArgumentException.
     */
    @FromJson
    @HexColor
    fun fromJson(color: String): Int = Color.parseColor(color)

    @ToJson
    fun toJson(@HexColor color: Int): String = String.format("#%08X", color)

    /** The same for nullable colour fields (Moshi looks those up as Integer). */
    @FromJson
    @HexColor
    fun fromJsonNullable(color: String): Int? = Color.parseColor(color)

    @ToJson
    fun toJsonNullable(@HexColor color: Int?): String? = color?.let { String.format("#%08X", it) }
}

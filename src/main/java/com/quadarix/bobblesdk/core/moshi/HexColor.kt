package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks Int colour fields read from and written as "#AARRGGBB" text by ColorAdapter.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HexColor

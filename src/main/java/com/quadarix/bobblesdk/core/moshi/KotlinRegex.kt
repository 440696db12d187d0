package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks Regex fields read from pattern text by KotlinRegexAdapter.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class KotlinRegex

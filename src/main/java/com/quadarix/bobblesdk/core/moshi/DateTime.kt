package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks Long epoch-millisecond fields read from "yyyy-MM-dd HH:mm:ss" UTC text by DateTimeAdapter.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DateTime

package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Like DateTime, for fields where unparseable text gives null (DateTimeNullableAdapter).
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DateTimeNullable

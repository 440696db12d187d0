package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Used when we need to wrap a JSON object into a POJO
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class StringWrapper

/*
 * Qualifier that marks Date fields TimeAdapter reads and writes as HH:mm strings.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Time

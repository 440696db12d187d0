/*
 * Moshi qualifier that selects LinkedHashMapAdapter; runtime retention lets Moshi see it.
 */
package com.quadarix.bobblesdk.content.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LinkedHashMapAnnotation

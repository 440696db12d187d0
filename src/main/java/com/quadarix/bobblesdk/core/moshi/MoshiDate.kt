/*
 * Qualifier that marks Date fields MoshiDateAdapter reads and writes as yyyy-MM-dd strings.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MoshiDate

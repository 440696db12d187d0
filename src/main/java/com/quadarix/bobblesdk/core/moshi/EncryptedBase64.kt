package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks fields written as the host app's encrypted Base64 text by EncryptionAdapterFactory.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class EncryptedBase64

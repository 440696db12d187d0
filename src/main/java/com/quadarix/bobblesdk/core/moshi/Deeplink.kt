package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks deeplink String fields; source names the feature they come from. Responses parsed with
 * BobbleCoreSDK.moshiForApi pre-download what the deeplink opens.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Deeplink(val source: String = "")

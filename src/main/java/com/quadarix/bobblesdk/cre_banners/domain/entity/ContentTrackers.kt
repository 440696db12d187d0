/*
 * Moshi-parsed click and impression tracker lists; either list defaults to empty when its key is
 * absent from the JSON.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

@Keep
@JsonClass(generateAdapter = true)
data class ContentTrackers(
    val click: @JvmSuppressWildcards List<Tracker> = emptyList(),
    val impression: @JvmSuppressWildcards List<Tracker> = emptyList()
)

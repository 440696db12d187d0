package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

/** The heads an animated sticker can put a user's face into. */
@JsonClass(generateAdapter = true)
data class CustomHeadDetails(val heads: List<ApiHead>)

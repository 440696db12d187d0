package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

/** A text sent along with shared content. */
@JsonClass(generateAdapter = true)
data class ShareTexts(val text: String)

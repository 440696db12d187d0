package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

/** A page of memes; [nextToken] asks for the next page, null when there is none. */
@JsonClass(generateAdapter = true)
data class MemeApiResponse(val memes: List<MemeModel>, val nextToken: String?)

package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonClass

/**
 * Movie gif response
 * Data class used to store the response of api call
 */
@JsonClass(generateAdapter = true)
data class MovieGifResponse(val gifs: List<MovieGifContentData>, val offset: String)

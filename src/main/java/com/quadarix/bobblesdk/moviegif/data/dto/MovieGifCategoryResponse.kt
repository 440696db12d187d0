package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonClass

/** The movie GIF categories the API lists. */
@JsonClass(generateAdapter = true)
data class MovieGifCategoryResponse(val categories: List<Category>)

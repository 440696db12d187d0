/*
 * Holds one movie GIF entry with its URLs and share flags; timestamp defaults to the construction
 * time in epoch milliseconds and counts toward equality.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

data class RecentMovieGifModel (
    val gifId : String,
    val categoryId : Int,
    val gifUrl : String?,
    val aspectRatio: String,
    val webpUrl : String?,
    val webpSize : Int,
    val timestamp : Long = System.currentTimeMillis(),
    var shareTexts : List<MovieGifContentData.ShareTexts>? = null,
    var enableShareTextInKeyboard: Boolean = false,
    var enableWatermark: Boolean = true
)

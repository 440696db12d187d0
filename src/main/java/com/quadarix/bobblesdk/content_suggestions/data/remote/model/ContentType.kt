/*
 * Moshi models for one suggested content item. The outer record keeps a type string and its data
 * wrapped in a StringWrapperPojo, while each nested class pairs a JSONObject payload with its type
 * string for one kind of content.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class ContentType(
	@Json(name = "type") val type: String,
	@Json(name = "data") @StringWrapper val data: StringWrapperAdapter.StringWrapperPojo,
) {
	@JsonClass(generateAdapter = true)
	data class AnimatedSticker(val data: JSONObject?, @Json(name = "type") val contentType: String?)
	@JsonClass(generateAdapter = true)
	data class BigmojiContent(val data: JSONObject?, @Json(name = "type") val contentType: String?)
	@JsonClass(generateAdapter = true)
	data class MovieGifContent(val data: JSONObject?, @Json(name = "type") val contentType: String?)
	@JsonClass(generateAdapter = true)
	data class PopTextContent(val data: JSONObject?, @Json(name = "type") val contentType: String?)
	@JsonClass(generateAdapter = true)
	data class SmtickerContent(val data: JSONObject?, @Json(name = "type") val contentType: String?)
}

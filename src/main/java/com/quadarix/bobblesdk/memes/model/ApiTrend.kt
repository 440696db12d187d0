package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

/** The trending meme searches. */
@JsonClass(generateAdapter = true)
data class ApiTrend(val trends: List<ApiKeyword>) {
    @JsonClass(generateAdapter = true)
    data class ApiKeyword(val keyword: String)
}

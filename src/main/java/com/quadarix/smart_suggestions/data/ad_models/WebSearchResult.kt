package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/** Web search suggestions for a typed query. */
@JsonClass(generateAdapter = true)
data class WebSearchResult(val suggestions: List<Suggestion>) {
    @JsonClass(generateAdapter = true)
    data class Suggestion(val searchString: String)
}

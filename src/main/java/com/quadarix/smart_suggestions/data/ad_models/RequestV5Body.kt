package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/** Body of the v5 ads request: hashes of the cached ads by placement. */
@JsonClass(generateAdapter = true)
data class RequestV5Body(val hashes: Map<Int, String>)

/*
 * Response listing entries under clstlist, each pairing an int id from pkg with a string-keyed
 * float map from clst; a missing list defaults to empty.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetClusterResponse(
    @Json(name = "clstlist") val clusters: List<ClusterInfo>? = emptyList(),
) {
  @JsonClass(generateAdapter = true)
  data class ClusterInfo(
      @Json(name = "pkg") val packageId: Int,
      @Json(name = "clst") val clusters: Map<String, Float>
  )
}

/*
 * Holds nullable trend and suggestion lists; Moshi generates its JSON adapter.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoryTrendingSearches(
  val trends: List<Trends>?,
  val suggestions: List<Trends>?
)

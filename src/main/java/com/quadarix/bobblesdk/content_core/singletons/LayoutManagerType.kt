/*
 * Moshi maps the JSON names "grid" and "staggered" to these two layout kinds.
 */
package com.quadarix.bobblesdk.content_core.singletons

import com.squareup.moshi.Json

enum class LayoutManagerType {
    @Json(name = "grid") GRID,
    @Json(name = "staggered") STAGGERED
}

/*
 * Mutable banner size and image, where every field is optional with a null default.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Banner(
  var height: Int? = null,
  var width: Int? = null,
  var jpg: FixedWidth.FixedWidthUrl? = null
)

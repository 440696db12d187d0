/*
 * Holds Moshi-parsed accessory info: accessories, anchors and an alpha flag, all of them nullable.
 */
package com.quadarix.bobblesdk.content_core.model.accessory

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.commondata.Accessories
import com.quadarix.bobblesdk.content_core.model.commondata.Anchors

@JsonClass(generateAdapter = true)
data class Info(
    val accessories: Accessories?,
    val anchors: Anchors?,
    val overrideAlpha: Boolean?
)

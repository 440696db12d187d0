package com.quadarix.bobblesdk.content_core.model

import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/**
 * What comes beside a page of raw content data and applies to every content parsed from it: the
 * head add-ons, the category, the locale and where the content was suggested from.
 */
class ContentAddOns(
    val wigs: List<Wig>? = null,
    val accessories: List<Accessory>? = null,
    val expression: List<Expression>? = null,
    val creContentCategory: CoreCategoryId? = null,
    val categoryName: String? = null,
    val recVersion: String? = null,
    val locale: String? = null,
    val packId: Int? = null,
    val otf: String? = null,
    val isFromPrediction: Boolean = false
)

package com.quadarix.bobblesdk.content_core.model

import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/**
 * What comes beside a page of raw content data and applies to every content parsed from it: the
 * head add-ons, the category, the locale and where the content was suggested from.
 */
data class ContentAddOns(
    val accessories: List<Accessory>? = null,
    val wigs: List<Wig>? = null,
    val expression: List<Expression>? = null,
    val locale: String? = null,
    val packId: Int? = null,
    val creContentCategory: CoreCategoryId? = null,
    val recVersion: String? = null,
    val isFromPrediction: Boolean = false,
    val categoryName: String? = null,
    val otf: String? = null,
    val characters: List<ApiMascotHeadStory>? = null,
    val bigmojiCategory: CoreCategoryId? = null,
    val categoryTypeName: String? = null,
    val isLightTheme: Boolean? = null,
    val showAdditionalButtons: Boolean = false
)

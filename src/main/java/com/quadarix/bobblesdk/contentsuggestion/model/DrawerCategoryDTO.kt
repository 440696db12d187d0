/*
 * Holds one drawer category parsed from JSON. Only id and name are required, and any field left
 * out takes its default; contentTypes defaults to a list made from the supported content type set.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.PaginationDetails
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTypeSets

@JsonClass(generateAdapter = true)
internal data class DrawerCategoryDTO(
    val id: Int,
    val name: Map<String, String>,
    val paginationDetails: PaginationDetails? = null,
    val suggestionDrawerAspectRatio: Float = 3.6f,
    val suggestionDrawerContentPlaceholderAspectRatio: Float = 1f,
    val enableContentPrediction: Boolean = false,
    val contentTypes: List<String> = ContentTypeSets.getSupportedContentTypes().toList()
)

package com.quadarix.bobblesdk.core.model

/**
 * A contact whose character the user can add as a head, with the banner's title and button text.
 */
data class ContactCharacterSuggestions(
    val name: String?,
    val source: String?,
    val gender: String?,
    val imageUrl: String?,
    val serverId: Long,
    val title: String?,
    val buttonText: String?
)

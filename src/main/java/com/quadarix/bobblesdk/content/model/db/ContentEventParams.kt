package com.quadarix.bobblesdk.content.model.db

import androidx.room.Ignore

/**
 * The head and text a sticker was made with, as its events report them; stored embedded in
 * [RecentStickersModel]. headSource is "mascot" or "user", headType the head's bobble type.
 */
data class ContentEventParams(
    val headId: String? = null,
    val headSource: String? = null,
    val headRelation: String? = null,
    val headGender: String? = null,
    val headType: Int? = null,
    val headAgeRange: String? = null,
    val mascotId: Int? = null,
    val isTranslated: Boolean = false,
    val translationLocale: String? = null,
    val otfText: String? = null,
    @Ignore val cacheStatus: String? = null,
)

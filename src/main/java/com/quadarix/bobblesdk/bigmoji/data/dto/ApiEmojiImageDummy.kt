package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonClass

// Placeholder image entry that only carries an id
@JsonClass(generateAdapter = true)
data class ApiEmojiImageDummy(val imageId: Int) : BaseUpdateData("false")

package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/** Length of a story video and the audio snippet it plays. */
@JsonClass(generateAdapter = true)
data class VideoDetails(val duration: Int?, val audioSnippetURL: String)

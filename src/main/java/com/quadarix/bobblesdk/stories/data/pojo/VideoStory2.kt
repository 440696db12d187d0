package com.quadarix.bobblesdk.stories.data.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory

/**
 * A static story that carries an audio snippet: its image is rendered and encoded with the audio
 * into a video (the musical image story).
 */
open class VideoStory2(
    apiStory: ApiStory,
    accessories: List<Accessory>,
    wigs: List<Wig>,
    expressions: List<Expression>,
    characters: List<ApiMascotHeadStory>?,
    type: BobbleContent.Type = BobbleContent.Type.VIDEO,
    isFromPrediction: Boolean = false
) : ImageStory(apiStory, accessories, wigs, expressions, characters, type, isFromPrediction) {
    /** Length of the video in seconds. */
    val duration: Int? = apiStory.videoDetails?.duration
    val audioSnippetUrl: String? = apiStory.videoDetails?.audioSnippetURL
}

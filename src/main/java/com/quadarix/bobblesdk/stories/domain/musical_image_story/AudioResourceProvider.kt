/*
 * Adds to the image story loader a suspend call that downloads the story's audio snippet into the
 * SDK cache's resources/audio directory. It returns null when the story has no snippet URL.
 */
package com.quadarix.bobblesdk.stories.domain.musical_image_story

import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryLoader
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

class AudioResourceProvider(
    private val story: VideoStory2
) :
    ImageStoryLoader(story) {
    suspend fun downloadAudio(): String? {
        return story.audioSnippetUrl?.let {
            val audioSavePath = FileUtil.createDirAndGetPath(
                BobbleStorySDK.cacheDir,
                "resources",
                "audio"
            )
            // Only the first value of the downloader's result is returned. The non-null assertion
            // throws if no directory path was returned.
            ResourceDownloader.downloadResourcesSuspend(
                it,
                audioSavePath!!,
                cacheKey = "story_static_resource"
            ).first
        }
    }
}

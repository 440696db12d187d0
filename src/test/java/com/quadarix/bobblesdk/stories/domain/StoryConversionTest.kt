package com.quadarix.bobblesdk.stories.domain

import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.data.model.api.VideoDetails
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.data.pojo.PredictionStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.story_ads.StoryAdContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StoryConversionTest {
    private fun convert(type: String, audio: String? = null, title: String = "t") = StoryManagerImpl.convertStoryToBobbleStory(
        StoryAdContent.ApiStoryAd(
            ApiStory(id = 7, contentType = type, displayInterval = null, title = title, ctaDetails = null,
                videoDetails = audio?.let { VideoDetails(12, it) })
        ), emptyList(), emptyList(), emptyList(), emptyList()
    )

    @Test
    fun contentTypePicksTheStoryClass() {
        val musical = convert("static", "https://audio") as VideoStory2
        assertEquals(12, musical.duration)
        assertEquals("https://audio", musical.audioSnippetUrl)
        assertTrue(convert("static") !is VideoStory2 && convert("static") is ImageStory)
        assertEquals(10, (convert("animated") as ImageStory).displayInterval)
        assertTrue(convert("video") is PredictionStory)
        assertNull(convert("gif"))
    }

    @Test
    fun normalisedTitleDropsSpacesAndPunctuation() {
        assertEquals("GoodMorningIndia", convert("static", title = "Good Morning, India!")!!.normalisedTitle)
        assertEquals("GoodMorningIndia", convert("video", title = "Good Morning, India!")!!.normalisedTitle)
    }
}

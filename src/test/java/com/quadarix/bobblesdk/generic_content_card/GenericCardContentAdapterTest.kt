package com.quadarix.bobblesdk.generic_content_card

import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GenericCardContentAdapterTest {
    private val adapter = GenericCardContentSDK.getBobbleContentAdapter()

    private fun parse(json: String) = runBlocking {
        adapter.parseData("genericCard", json, ContentAddOns(categoryName = "news", isLightTheme = true)) as GenericCardContent
    }

    @Test
    fun parsesCardWithItsRatioOrTheDefault() {
        val card = parse("""{"id":"c1","aspectRatio":1.5,"title":"Hi","assetURL":"u"}""")
        assertEquals("1.5:1", card.aspectRatio)
        assertEquals("u", card.previewUrl)
        assertEquals("news", card.categoryName)
        assertEquals(true, card.darkThemeEnabled)
        assertEquals("2.6:1", parse("""{"id":"c2","aspectRatio":0}""").aspectRatio)
        assertThrows(Exception::class.java) { parse("null") }
    }
}

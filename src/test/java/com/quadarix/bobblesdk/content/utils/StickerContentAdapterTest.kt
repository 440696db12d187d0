package com.quadarix.bobblesdk.content.utils

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StickerContentAdapterTest {
    private val json = """{"id":42,"currentVersion":3,"isHeadSupported":true,"useUserProvidedText":true,
        "customHeadDetails":{"originalHeight":512,"originalWidth":512,"position":{"x":10,"y":20,"height":100,"angle":90},
        "maskImageTemplateColors":{"skin":"#FFCC99"},"expressionId":null,"wigId":null},
        "layers":["background","face"],"shareTexts":[{"text":"hey"}]}"""

    @Test
    fun parsesAStickerWithTheAddOnsOfItsPage() = runBlocking {
        val addOns = ContentAddOns(locale = "hi", packId = 5, creContentCategory = CoreCategoryIdInt(9), recVersion = "r2", isFromPrediction = true)
        val sticker = StickerContentAdapter().parseData("premiumSticker", json, addOns) as BobbleSticker

        assertEquals(42, sticker.id)
        assertEquals(5, sticker.packId)
        assertEquals("hi", sticker.translationLocale)
        assertEquals(9, sticker.contentCoreCategoryId?.categoryId)
        assertEquals("r2", sticker.recVersion)
        assertTrue(sticker.isFromPrediction)
        assertTrue(sticker.isHeadSupported)
        assertFalse(sticker.isOtfSupported)
        assertEquals(listOf("hey"), sticker.shareTexts)
        assertEquals("#FFCC99", sticker.customHeadDetails?.maskImageTemplateColors?.get("skin"))
        assertEquals(15, sticker.customHeadDetails?.maskImageTemplateColorReplacementThresholdPercentage)
    }

    @Test(expected = UnsupportedOperationException::class)
    fun rejectsOtherContentTypes(): Unit = runBlocking {
        StickerContentAdapter().parseData("meme", json, ContentAddOns())
    }
}

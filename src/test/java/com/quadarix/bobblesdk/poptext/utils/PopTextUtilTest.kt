package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.model.Stroke1
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PopTextUtilTest {
    @Test
    fun seededStylesLoadAndLongTextShrinksIntoThePreviewBox() = runBlocking {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        PopTextActionHandler.seedPopText(RuntimeEnvironment.getApplication())
        val style = PopTextModelItem(styleId = 1, stroke1 = Stroke1("#000000", 2))
        val bitmap = PopTextUtil().generatePreviewForPopTextModelV2("a fairly long pop text line to fit", 200, 60, style).getOrNull()!!
        assertTrue("${bitmap.width}x${bitmap.height}", bitmap.width <= 200 && bitmap.height <= 60)
        assertEquals(listOf(1, 2), PopTextData.getPopTextStyle("en")?.map { it.styleId })
    }

    @Test
    fun updateCloudDataWithoutACloudModelFallsBackToTheSeededStyles() {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        PopTextActionHandler.seedPopText(RuntimeEnvironment.getApplication())
        // No cloud styles were ever stored, so the stored value is the default "[]".
        PopTextData.updateCloudData()
        assertEquals(listOf(1, 2), PopTextData.getPopTextStyle("en")?.map { it.styleId })
    }
}

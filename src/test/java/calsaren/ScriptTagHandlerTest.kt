package calsaren

import ads.CampaignAdsKt
import android.text.style.AbsoluteSizeSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScriptTagHandlerTest {
    @Test
    fun aSizeTagResizesOnlyTheTextInsideIt() {
        val title = CampaignAdsKt.toSpanned("Flat <f12>50%</f12> off", ScriptTagHandler(scaleSizes = true))
        val span = title.getSpans(0, title.length, AbsoluteSizeSpan::class.java).single()
        assertEquals("Flat 50% off", title.toString())
        assertEquals("50%", title.subSequence(title.getSpanStart(span), title.getSpanEnd(span)).toString())
    }
}

package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CtaDetailsParsingTest {
    private val adapter = Moshi.Builder().build().adapter(CtaDetails::class.java)

    @Test
    fun storyCtaParsesItemsWithTheirStatesAndNeedsTypeAndText() {
        val cta = adapter.fromJson(
            """{"type":"buttons","text":"Shop","items":[{"text":"Buy","deeplink":"app://buy",
               "normalStateDetails":{"textColor":"#fff"}},{}],"extra":1}"""
        )!!
        assertEquals("buttons", cta.type)
        assertEquals("app://buy", cta.items!![0].deeplink)
        assertEquals("#fff", cta.items!![0].normalStateDetails!!.textColor)
        assertNull(cta.items!![0].normalStateDetails!!.backgroundColor)
        assertNull(cta.items!![1].text)
        assertNull(adapter.fromJson("""{"type":"none","text":""}""")!!.items)
        runCatching { adapter.fromJson("""{"type":"buttons"}""") }
            .let { assertEquals(JsonDataException::class.java, it.exceptionOrNull()?.javaClass) }
    }
}

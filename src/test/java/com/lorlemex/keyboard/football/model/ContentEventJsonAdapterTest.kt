package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonDataException
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.junit.Assert.assertEquals
import org.junit.Test

class ContentEventJsonAdapterTest {
    private val adapter = ContentEventJsonAdapter(BobbleCoreSDK.moshi)

    @Test
    fun absentDurationTakesTheDefaultAndJsonNamesMapToStickerUrls() {
        val event = adapter.fromJson("""{"code":"goal","webpUrl":"w","gifUrl":"g"}""")!!
        assertEquals(15000, event.displayDurationMs)
        assertEquals("w", event.stickerWebpUrl)
        assertEquals("g", event.stickerGifUrl)
        assertEquals(event, adapter.fromJson(adapter.toJson(event)))
    }

    @Test(expected = JsonDataException::class)
    fun explicitNullDurationIsRejected() {
        adapter.fromJson("""{"displayDurationMs":null}""")
    }
}

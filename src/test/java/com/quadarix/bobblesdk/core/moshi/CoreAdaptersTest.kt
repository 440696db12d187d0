package com.quadarix.bobblesdk.core.moshi

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreAdaptersTest {
    data class Sample(
        @HexColor val color: Int,
        @DateTime val createdAt: Long,
        @DateTimeNullable val updatedAt: Long?,
        @KotlinRegex val pattern: Regex
    )

    @Test
    fun qualifiedFieldsParseThroughCoreMoshi() {
        val adapter = BobbleCoreSDK.moshi.adapter(Sample::class.java)
        val sample = adapter.fromJson(
            """{"color":"#80FF0000","createdAt":"1970-01-01 00:00:10","updatedAt":"bad","pattern":"ab+c"}"""
        )!!
        assertEquals(0x80FF0000.toInt(), sample.color)
        assertEquals(10_000L, sample.createdAt)
        assertNull(sample.updatedAt)
        assertTrue(sample.pattern.matches("ABBC"))
        assertTrue(adapter.toJson(sample).contains(""""color":"#80FF0000","createdAt":"1970-01-01 00:00:10""""))
    }
}

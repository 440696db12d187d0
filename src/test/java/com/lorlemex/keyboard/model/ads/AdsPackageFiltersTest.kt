package com.lorlemex.keyboard.model.ads

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AdsPackageFiltersTest {
    @Test
    fun unknownKeysAreSkippedAndMissingListsStayNull() {
        val adapter = Moshi.Builder().build().adapter(Ads.PackageFilters::class.java)
        val filters = adapter.fromJson("""{"extra":{"a":1},"whitelisted":["com.example.shop"]}""")!!
        assertEquals(listOf("com.example.shop"), filters.whitelisted)
        assertNull(filters.blacklisted)
    }
}

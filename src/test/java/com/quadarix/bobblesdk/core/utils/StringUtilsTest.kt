package com.quadarix.bobblesdk.core.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StringUtilsTest {
    @Test
    fun jsonUrlIsJudgedByItsLastExtension() {
        assertTrue("https://cdn.example.com/packs/config.json".isValidJsonUrl())
        assertTrue("a.json".isValidJsonUrl())
        assertFalse("https://cdn.example.com/packs/config.json.zip".isValidJsonUrl())
        assertFalse("https://cdn.example.com/packs/config".isValidJsonUrl())
    }
}

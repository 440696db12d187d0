package com.quadarix.bobblesdk.core.utils

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StringUtilsTest {
    @Test
    fun jsonUrlIsJudgedByItsLastExtension() {
        assertTrue("https://cdn.example.com/packs/config.json".isValidJsonUrl())
        assertTrue("a.json".isValidJsonUrl())
        assertFalse("https://cdn.example.com/packs/config.json.zip".isValidJsonUrl())
        assertFalse("https://cdn.example.com/packs/config".isValidJsonUrl())
    }

    @Test
    fun aBase64ImageThatDoesNotDecodeIsNotSaved() = runBlocking {
        val out = File(createTempDir(), "image.webp")
        assertFalse(saveBase64ImageToWebPFile("Zm9vY", out.path))
        assertFalse(out.exists())
    }
}

package com.quadarix.bobblesdk.bigmoji.util

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BigmojiResourceLoaderTest {
    // The loader opens the raw resource by the numeric id BigmojiStringIds.firstStringId; any other
    // resource at that id throws or fails to parse as the emoji list BigmojiDataStore reads.
    @Test
    fun theExcludedEmojiListIsReadThroughItsNumericId() {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        val json = runBlocking { BigmojiResourceLoader.loadResourceString() }
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        assertNotNull(Moshi.Builder().build().adapter<List<String>>(type).fromJson(json))
    }
}

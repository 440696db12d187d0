package com.quadarix.bobblesdk.content_core.interfaces.watermark

import android.content.Context
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.NativeHeadProcessor
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.NativeWebpConvertor
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WatermarkInjectorTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Writes "marked" to the output path it is given, as the native converter does. */
    private val converter = object : NativeWebpConvertor {
        override suspend fun applyWatermarkToWebP(
            inputPath: String, outputPath: String, outputHeight: Int, outputWidth: Int, compressionLevel: Int,
            waterMarkDetails: WatermarkDetails.AnimatedWaterMarkDetails
        ): Boolean = File(outputPath).writeText("marked").let { true }

        override suspend fun applyWatermarkToGIF(
            inputPath: String, outputPath: String, outputHeight: Int, outputWidth: Int,
            waterMarkDetails: WatermarkDetails.AnimatedWaterMarkDetails
        ): Boolean = File(outputPath).writeText("marked").let { true }

        override fun getWebpFromGif(path: String, quality: Float, compressionLevel: Int): String? = null
        override fun getWebpFromGif(path: String?, outputPath: String?, quality: Float, compressionLevel: Int, watermarkAssets: JSONArray) = false
        override fun getWebpFromWebpResize(path: String?, outputPath: String?, quality: Float, compressionLevel: Int, watermarkAssets: JSONArray) = false
        override fun getGifFromWebP(inputPath: String?, outputPath: String?, skipAlternativeFrameCount: Int) = false
        override fun isAnimatedWebp(inputPath: String): Boolean? = true
    }

    private val module = object : BobbleModule(), BobbleNativeApiModule {
        override val codeName = "native-api"
        override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {}
        override val webpConvertor: NativeWebpConvertor = converter
        override val headProcessor: NativeHeadProcessor get() = throw UnsupportedOperationException()
    }

    @After
    fun removeModule() {
        BobbleCoreSDK.modules.remove(module)
    }

    @Test
    fun animatedWebpIsWatermarkedIntoTheReturnedPathAndTheInputIsKept() = runBlocking {
        BobbleCoreSDK.modules.add(module)
        val input = folder.newFile("sticker.webp").apply { writeText("plain") }
        val details = WatermarkDetails.AnimatedWaterMarkDetails("wm.webp", emptyList(), "webp", "https://example.com/wm.webp", 1f)

        val path = WatermarkInjector().applyWatermarkToAnimatedContent(details, input.path).getOrNull()

        assertEquals(File(folder.root, "sticker_${details.watermarkHash}.webp").path, path)
        assertEquals("marked", File(path!!).takeIf { it.exists() }?.readText())
        assertEquals("plain", input.readText())
    }
}

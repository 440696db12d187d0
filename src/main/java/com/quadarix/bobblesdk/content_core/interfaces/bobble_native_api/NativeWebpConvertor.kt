/*
 * Declares native conversions between GIF and WebP, with resizing and watermarking, and builds the
 * JSON info strings that describe an input file. Both modifyAndGetInfo overloads have default
 * bodies. Each builds an object with a four-entry zero background_color array, an empty
 * heads_assets array and an animation_foreground_character object giving the file's type, path,
 * filename and size. If any exception is thrown, they print the stack trace and return an empty
 * string rather than null.
 */
package com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api

import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.utils.extension
import org.json.JSONArray
import org.json.JSONObject

interface NativeWebpConvertor {

    /**
     * outputPath defaults to inputPath, so leaving it out names the input file as the output.
     * Height and width default to -1.
     */
    suspend fun applyWatermarkToWebP(
        inputPath: String,
        outputPath: String = inputPath,
        outputHeight: Int = -1,
        outputWidth: Int = -1,
        compressionLevel: Int = 20,
        waterMarkDetails: WatermarkDetails.AnimatedWaterMarkDetails
    ): Boolean

    /**
     * Takes the same defaults as the WebP variant but has no compressionLevel parameter.
     */
    suspend fun applyWatermarkToGIF(
        inputPath: String,
        outputPath: String = inputPath,
        outputHeight: Int = -1,
        outputWidth: Int = -1,
        waterMarkDetails: WatermarkDetails.AnimatedWaterMarkDetails
    ): Boolean

    /**
     * This overload returns a nullable String. The next overload instead takes an explicit
     * outputPath, returns a Boolean, and defaults watermarkAssets to an empty JSONArray.
     */
    fun getWebpFromGif(
        path: String,
        quality: Float,
        compressionLevel: Int
    ): String?

    fun getWebpFromGif(
        path: String?,
        outputPath: String?,
        quality: Float,
        compressionLevel: Int,
        watermarkAssets: JSONArray = JSONArray()
    ): Boolean

    fun getWebpFromWebpResize(
        path: String?,
        outputPath: String?,
        quality: Float,
        compressionLevel: Int,
        watermarkAssets: JSONArray = JSONArray()
    ): Boolean

    fun getGifFromWebP(inputPath: String?, outputPath: String?, skipAlternativeFrameCount: Int = 1): Boolean
    /**
     * GIF form: the type is always gif and height and width are -1. The filename is the current
     * millis plus the path's extension, e.g. /a/b.gif gives something like 123.gif.
     */
    fun modifyAndGetInfo(path: String): String? {
        return try {
            val info = JSONObject()
            val background_color = JSONArray()
            background_color.put(0)
            background_color.put(0)
            background_color.put(0)
            background_color.put(0)
            info.put("background_color", background_color)
            val animation_foreground_character = JSONArray()
            // The variable named animation_foreground_character here holds the empty heads_assets
            // array. The foreground object is headObject.
            info.put("heads_assets", animation_foreground_character)
            val headObject = JSONObject()
            headObject.put("type", "gif")
            headObject.put("path", path)

            headObject.put("filename", "${System.currentTimeMillis()}.${path.extension}")
            headObject.put("height", -1)
            headObject.put("width", -1)

            info.put("animation_foreground_character", headObject)
            info.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Type and filename are the text after the last '.' and '/', e.g. /x/s.webp gives type webp
     * and filename s.webp. If a delimiter is missing, the whole path is used.
     */
    fun modifyAndGetInfo(filePath: String, outputHeight: Int, outputWidth: Int, waterMarkDetails: JSONArray): String? {
        return try {
            val info = JSONObject()
            val background_color = JSONArray()
            background_color.put(0)
            background_color.put(0)
            background_color.put(0)
            background_color.put(0)
            info.put("background_color", background_color)
            val animation_foreground_character = JSONObject()

            // Animation Foreground object variable initialization
            animation_foreground_character.put("type", filePath.substringAfterLast('.'))
            animation_foreground_character.put("path", filePath)
            animation_foreground_character.put("filename", filePath.substringAfterLast('/'))
            // The whole watermark array is nested under drawable inside the foreground object, not
            // at the top level.
            animation_foreground_character.put("drawable", waterMarkDetails)
            animation_foreground_character.put("height", outputHeight)
            animation_foreground_character.put("width", outputWidth)

            info.put("animation_foreground_character", animation_foreground_character)

            info.put("heads_assets", JSONArray())

            info.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The nullable Boolean lets callers receive a third outcome besides true and false.
     */
    fun isAnimatedWebp(inputPath: String): Boolean?
}

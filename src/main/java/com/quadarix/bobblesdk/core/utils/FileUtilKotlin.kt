/*
 * Reads a whole text document either from the app's bundled assets or from a file system path,
 * returning it as a string, or null when reading fails. The asset reader decodes as UTF-8; the
 * file reader memory-maps the file and decodes with the platform default charset.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.charset.Charset

/**
 * A utility class for common file access from file system or assets.
 */
class FileUtilKotlin {
    companion object {

        private fun loadJsonFromAsset(context: Context, assetName: String): String? {
            return try {
                val inputStream = context.assets.open(assetName)
                // The buffer is sized from available() and filled by a single read() call.
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                String(buffer, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        private fun loadJsonFromFile(fileName: String): String? {
            return try {
                val file = File(fileName)
                val inputStream = FileInputStream(file)
                val channel = inputStream.channel
                // Maps the whole file, from offset 0 to the channel size, read-only.
                val buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
                val json = Charset.defaultCharset().decode(buffer).toString()
                inputStream.close()
                json
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun loadJson(fileName: String,context: Context): String? {
            // A name with no slash, such as "config.json", is read from assets;
            // "/data/x/config.json" is read from the file system.
            return if (!fileName.contains("/")) {
                loadJsonFromAsset(context,fileName)
            } else loadJsonFromFile(fileName)
        }
    }
}

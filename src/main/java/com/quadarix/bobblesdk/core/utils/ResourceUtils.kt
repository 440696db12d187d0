/*
 * Reads a raw resource completely into a String, decoding it as UTF-8.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter

object ResourceUtils {

    /**
     * Gets string from raw resource folder.
     * @param context   the context
     * @param resId     the res id
     * @return          the string
     */
    fun getResourceString(context: Context, resId: Int): String {
        val stream = context.resources.openRawResource(resId)
        val writer = StringWriter()
        // The loop copies 1024-char chunks until read returns -1 at the end of the stream.
        val buffer = CharArray(1024)
        try {
            val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            var n: Int = reader.read(buffer)
            while (n != -1) {
                writer.write(buffer, 0, n)
                n = reader.read(buffer)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return writer.toString()
    }
}

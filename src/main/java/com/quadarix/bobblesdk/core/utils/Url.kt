/*
 * String extensions that treat a URL or path as a file name, extracting the name and extension and
 * mapping the extension to a MIME type or its top-level folder through MimeTypeMap.
 */
package com.quadarix.bobblesdk.core.utils

import android.webkit.MimeTypeMap
import java.net.URLDecoder

val String.extension: String
    get() {
        return MimeTypeMap.getFileExtensionFromUrl(this)
    }

fun String.getFileNameFromUrl(): String {
    return this.substringAfterLast("/")
}

fun String.getFileNameWithCustomExtension(extension: String): String {
    // "a/pic.jpeg".getFileNameWithCustomExtension(".png") gives "pic.png"; a leading dot on the
    // argument is stripped.
    return "${this.getFileNameWithoutExtension()}.${extension.removePrefix(".")}"
}

fun String.getFileNameWithoutExtension(): String {
    // A name without a dot is returned whole.
    return this.getFileNameFromUrl().substringBeforeLast(".")
}

fun String.getMimeFolderFromUrl(): String {
    // "image/png" maps to "image"; unknown or missing extensions fall back to "others".
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.substringBefore("/")
        ?: "others"
}

val String.mimeType: String
    get() {
        return getMimeFolderFromUrl()
    }

fun String.getMimeTypeFromUrl(): String? {
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(this))
}

fun String.urlDecodeAndGetCommaSeparatedValues(): List<String> {
    val decodedString = try {
        // A malformed "%" escape throws, giving "" and so a list with one empty string.
        URLDecoder.decode(this, "UTF-8")
    } catch (e: Throwable){
        ""
    }
    return decodedString.split(",")
}

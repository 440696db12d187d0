package com.quadarix.bobblesdk.core.utils

fun String.isValidJsonUrl(): Boolean {
    if (this.isNotEmpty()) {
        // The extension runs from the last dot: "a.json" and "a.b.json" both give ".json".
        val extension = this.substring(this.lastIndexOf(".").coerceAtLeast(0))
        if (extension == ".json") {
            return true
        }
        return false
    }
    return false
}

/**
 * Returns the text appended to oldString, e.g. "hel", "hello" gives "lo". Equal strings or a
 * non-prefix give "".
 */
fun getAppendedSubstring(oldString: String?, newString: String?): String {
    return if (oldString != null && newString != null && newString.length > oldString.length && newString.startsWith(oldString)) {
        newString.substring(oldString.length)
    } else {
        ""
    }
}

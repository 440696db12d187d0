package com.quadarix.bobblesdk.core.utils

import com.quadarix.bobblesdk.core.utils.TextUtil.toSafeRegex

import java.util.Locale

/**
 * Converts a string representation of a locale into a [Locale] object.
 */
fun String.toLocale() : Locale? {
    // With limit 3, extra underscores stay in the variant: "en_US_POSIX_x" gives variant
    // "POSIX_x".
    val localeList = split("_".toSafeRegex(), limit = 3)
    return when (localeList.size) {
        1 -> Locale(localeList[0])
        2 -> Locale(localeList[0], localeList[1])
        3 -> Locale(localeList[0], localeList[1], localeList[2])
        else -> null
    }
}

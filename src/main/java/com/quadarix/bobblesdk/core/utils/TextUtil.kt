package com.quadarix.bobblesdk.core.utils

object TextUtil {
    /**
     * Number of Unicode code points, so an emoji made of a surrogate pair counts once.
     */
    @JvmStatic
    fun getLengthWithUnicode(text: String): Int = text.codePointCount(0, text.length)

    /**
     * The string taken literally as a pattern, so "." or "|" match only themselves.
     */
    fun String.toSafeRegex(): Regex = Regex(Regex.escape(this))

    /**
     * The pattern compiled as a regular expression.
     */
    @JvmStatic
    fun toSafeRegex(pattern: String): Regex = Regex(pattern)
}

package com.quadarix.bobblesdk.core.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Patterns
import androidx.core.text.HtmlCompat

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
    @JvmName("toSafeRegexPattern")
    fun toSafeRegex(pattern: String): Regex = Regex(pattern)

    /**
     * The HTML text styled, at defaultTextSize pixels (<big> and <small> scale it).
     */
    fun parseHtmlWithTextSize(text: String, defaultTextSize: Int): CharSequence =
        SpannableString(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)).apply {
            setSpan(AbsoluteSizeSpan(defaultTextSize), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

    /**
     * Whether the text is an email address as Android's Patterns match it.
     */
    @JvmStatic
    fun isValidEmail(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()
}

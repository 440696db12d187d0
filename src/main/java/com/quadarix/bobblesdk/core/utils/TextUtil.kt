package com.quadarix.bobblesdk.core.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Patterns
import androidx.core.text.HtmlCompat

object TextUtil {
    /** The emojis of [text], one entry per emoji (a whole grapheme: skin tones, ZWJ sequences, flags, keycaps). */
    @JvmStatic
    fun extractEmojis(text: String): List<String> = graphemes(text).filter { g ->
        g.contains('\uFE0F') || g.contains('\u20E3') || g.codePoints().anyMatch { it >= 0x1F000 || Character.getType(it) == Character.OTHER_SYMBOL.toInt() }
    }

    /** True when every user-perceived character of [text] is an emoji. */
    @JvmStatic
    fun isOnlyEmojis(text: String): Boolean = extractEmojis(text).size == charCount(text)

    /** The number of user-perceived characters (grapheme clusters) in [text]. */
    @JvmStatic
    fun charCount(text: String): Int = graphemes(text).size

    private fun graphemes(text: String): List<String> {
        // Joins what follows a base into one cluster: ZWJ sequences, variation selectors, skin
        // tones, keycaps, tag sequences, combining marks, and regional-indicator pairs (flags).
        val out = mutableListOf<String>()
        val cur = StringBuilder()
        var afterZwj = false
        var loneIndicator = false
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            val type = Character.getType(cp)
            val extend = cp == 0x200D || cp in 0xFE00..0xFE0F || cp in 0x1F3FB..0x1F3FF || cp == 0x20E3 ||
                cp in 0xE0020..0xE007F || type == Character.NON_SPACING_MARK.toInt() || type == Character.ENCLOSING_MARK.toInt()
            val indicator = cp in 0x1F1E6..0x1F1FF
            val pairs = indicator && loneIndicator
            if (cur.isNotEmpty() && !extend && !afterZwj && !pairs) {
                out.add(cur.toString())
                cur.setLength(0)
            }
            cur.appendCodePoint(cp)
            afterZwj = cp == 0x200D
            loneIndicator = indicator && !pairs
            i += Character.charCount(cp)
        }
        if (cur.isNotEmpty()) out.add(cur.toString())
        return out
    }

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

    /** The HTML text styled (bold, colours, line breaks). */
    fun parseHtml(text: String): CharSequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /**
     * The HTML text styled, at defaultTextSize pixels (<big> and <small> scale it).
     */
    fun parseHtmlWithTextSize(text: String, defaultTextSize: Int): CharSequence =
        SpannableString(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)).apply {
            setSpan(AbsoluteSizeSpan(defaultTextSize), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE or Spanned.SPAN_PRIORITY)
        }

    /**
     * Whether the text is an email address as Android's Patterns match it.
     */
    @JvmStatic
    fun isValidEmail(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()
}

package com.lorlemex.keyboard.custom

import android.graphics.Color
import com.lorlemex.keyboard.model.ImpressionTracker
import java.io.Serializable

/**
 * The prompt a theme carries on its selection screen: text per language code, colours as server
 * strings, logo and impression trackers.
 */
data class SelectionPromptDetails(
    val text: HashMap<String, String>? = null,
    val textColor: String? = null,
    val backgroundColor: String? = null,
    @JvmField val logoURL: String? = null,
    val maxTextLines: Int = 1,
    val impressionTrackers: List<Any>? = null,
) : Serializable {

    /** The text for the language code, else the English one, else "". */
    fun getTextBasedOnLanguage(languageCode: String?): String =
        text?.get(languageCode) ?: text?.get("en") ?: ""

    val normalisedTextColor: Int get() = parse(textColor, Color.BLACK)

    val normalisedBackgroundColor: Int get() = parse(backgroundColor, Color.WHITE)

    fun logImpressions() = ImpressionTracker.logMultiple(impressionTrackers)

    private fun parse(color: String?, fallback: Int): Int {
        if (color.isNullOrBlank()) return fallback
        val value = color.trim()
        return try {
            Color.parseColor(if (value.startsWith("#")) value else "#$value")
        } catch (e: IllegalArgumentException) {
            fallback
        }
    }
}

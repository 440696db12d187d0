package com.quadarix.bobblesdk.core.utils

import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.xml.sax.XMLReader

/**
 * Handles tags like <f4>text</f4>: size = referenceSizeInPx + 4 in scalingUnit. E.g. reference
 * 40px, 4sp at density 2 and font scale 1 gives 48px.
 */
class SizeTagHandler(private val referenceSizeInPx: Int, private val scalingUnit: Int = TypedValue.COMPLEX_UNIT_SP) :
    Html.TagHandler {

    /** Placed as a zero-width span where a size tag opens; the closing tag sizes the text from it. */
    private class SizeMark

    @Suppress("SameParameterValue")
    private fun parseScaleToPx(spValue: Float): Int =
        TypedValue.applyDimension(scalingUnit, spValue, BobbleCoreSDK.applicationContext.resources.displayMetrics).toInt()

    private fun Spanned.setSpanSizeInSp(textSizeInSp: Float): Spanned {
        val spanText = SpannableStringBuilder.valueOf(this)
        // SpannableStringBuilder.valueOf returns the same instance when output already is one;
        // only then does this span land on output, since the return value is dropped.
        val mark = spanText.getSpans(0, spanText.length, SizeMark::class.java).lastOrNull()
        val start = spanText.getSpanStart(mark)
        spanText.removeSpan(mark)
        spanText.setSpan(
            AbsoluteSizeSpan(referenceSizeInPx + parseScaleToPx(textSizeInSp), false),
            start,
            spanText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanText
    }

    override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
        try {
            // Any tag starting with "f" is tried; a non-numeric suffix such as "fx" throws at
            // toInt and the tag is ignored.
            if (tag != null && tag.startsWith("f")) {
                val size: Int = tag.removePrefix("f").toInt()
                // Applied on the closing tag, and the span runs from the opening tag's mark, so it
                // covers just the tagged part.
                if (opening && output != null) {
                    output.setSpan(SizeMark(), output.length, output.length, Spanned.SPAN_MARK_MARK)
                }
                if (!opening && output != null) {
                    output.setSpanSizeInSp(size.toFloat())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

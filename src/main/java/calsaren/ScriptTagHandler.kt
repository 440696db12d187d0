/*
 * Turns custom tags met during Html.fromHtml parsing into text spans. On an opening tag it drops a
 * zero-length marker span at the current end of the output. On the matching closing tag it finds
 * that marker, removes it and styles the text between the marker and the end. subscript and
 * superscript become shifted text at 0.7 of the size, and tags of the form f plus digits get an
 * absolute size, but only when scaleSizes is true.
 */
package calsaren

import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.util.TypedValue
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.xml.sax.XMLReader

/**
 * baseSize is added in pixels to every converted f-tag size, and unitType is the TypedValue unit
 * the f-tag number is read in.
 */
class ScriptTagHandler(
    private val baseSize: Int = 0,
    private val unitType: Int = TypedValue.COMPLEX_UNIT_SP,
    private val scaleSizes: Boolean = false
) : Html.TagHandler {

    /**
     * Empty classes whose instances serve only as marker spans, so getSpans can find an open tag
     * by its class.
     */
    class SubscriptTag
    class SuperscriptTag
    class SizeTag

    override fun handleTag(opening: Boolean, tag: String?, output: Editable, xmlReader: XMLReader?) {
        try {
            var sizeInPx: Int? = null
            // A tag "f14" gives 14. A tag such as "font" fails toInt, and the catch below ends
            // handling of that tag.
            if (tag?.startsWith("f") == true) {
                sizeInPx = tag.removePrefix("f").toInt()
            }
            if (sizeInPx != null && scaleSizes) {
                if (opening) output.appendSpan(SizeTag()) else output.withAbsoluteSize(sizeInPx.toFloat())
            }

            when {
                tag.equals("subscript", ignoreCase = true) -> {
                    if (opening) output.appendSpan(SubscriptTag()) else output.applyScriptSpan(
                        SubscriptTag(),
                        0.7f
                    )
                }

                tag.equals("superscript", ignoreCase = true) -> {
                    if (opening) output.appendSpan(SuperscriptTag()) else output.applyScriptSpan(
                        SuperscriptTag(),
                        0.7f
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a non-numeric f tag, is printed and the tag is otherwise
            // ignored, so parsing of the rest goes on.
            e.printStackTrace()
        }
    }

    /* ---------------- Helpers ---------------- */
    private fun Editable.applyScriptSpan(tag: Any, sizecont: Float) {
        val end = length
        // Takes the last marker of the same class that getSpans returns, and pairs it with this
        // closing tag.
        val f = findSpanOfType(tag::class.java)
        val span = f
        val start = getSpanStart(span)

        removeSpan(span)

        // Equal positions mean the tag enclosed no text, so only the marker is removed. For
        // "H<subscript>2</subscript>" the marker sits at 1 and the end is 2, so the "2" gets both
        // spans.
        if (start != end) {
            when (tag) {
                is SubscriptTag -> {
                    setSpan(SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(RelativeSizeSpan(sizecont), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                is SuperscriptTag -> {
                    setSpan(SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(RelativeSizeSpan(sizecont), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    private fun Editable.findSpanOfType(type: Class<*>): Any? {
        val objects = getSpans(0, length, type)
        return if (objects.isNotEmpty()) objects.last() else null
    }

    private fun Float.toPixels(): Int {
        // Converts a value in unitType to pixels with the display metrics of the SDK application
        // context and truncates. For example, 14 sp at a scaled density of 2.0 gives 28.
        return TypedValue.applyDimension(
            unitType,
            this,
            BobbleCoreSDK.applicationContext.resources.displayMetrics
        ).toInt()
    }

    private fun Editable.withAbsoluteSize(sizeSp: Float): Spanned {
        val spannable = SpannableStringBuilder.valueOf(this)
        // The size covers the text from the opening tag's marker to the closing tag.
        val marker = findSpanOfType(SizeTag::class.java)
        val start = getSpanStart(marker)
        removeSpan(marker)
        // AbsoluteSizeSpan with dip false reads pixels. With baseSize 4 and tag f14 converted to
        // 28 px, the span size is 32.
        val adjustedSize = baseSize + sizeSp.toPixels()  // apply the base size on top of the tag size
        spannable.setSpan(
            AbsoluteSizeSpan(adjustedSize, false),
            start,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    private fun Editable.appendSpan(span: Any) {
        val start = length
        // A zero-length SPAN_MARK_MARK span keeps its position while later text is appended after
        // it, so its start still marks where the tag opened.
        setSpan(span, start, start, Spanned.SPAN_MARK_MARK)
    }
}

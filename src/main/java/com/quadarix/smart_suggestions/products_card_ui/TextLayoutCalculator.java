/*
 * Chooses line counts, text sizes and a card width for a products card by measuring the texts with
 * StaticLayout. processAttributes picks a width range from the icon aspect ratio and steps through
 * it. At each width, layoutCard tries four size combinations; tryLayout measures each one through
 * countLines, and fitsLayout judges the counts against the line combinations allowed for whether a
 * subtitle and a CTA are present. The first fit wins. If no width fits, fixed line counts at
 * reduced sizes and the maximum width are returned.
 */
package com.quadarix.smart_suggestions.products_card_ui;

import com.quadarix.smart_suggestions.R;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import kotlin.internal.ProgressionUtilKt;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;


import calsaren.SuggestionUtilsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class TextLayoutCalculator {
    /**
     * Both font sizes are read once per instance, so a resource change needs a new calculator.
     */
    private final float titleFontSizePx = SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListTitleFontSize);
    private final float subTitleFontSizePx = SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListSubTitleFontSize);

    // Tries the full font sizes first, then reduced ones, before falling back to fixed line counts.
    private final TextAttributes layoutCard(Spanned title, Spanned subtitle, Spanned ctaText, int titleWidth, float widthLimit, float heightLimit) {
        // The refs carry the counts out of tryLayout. After four failed attempts they are not used.
        final IntRef titleLineCount = new IntRef();
        IntRef subTitleLineCount = new IntRef();
        // Passed to the static tryLayout, which measures through this instance.
        TextLayoutCalculator textLayoutCalculator = this;
        // Attempt one measures title and subtitle at their full sizes, with no relaxed line rules.
        if (tryLayout(titleLineCount, textLayoutCalculator, title, titleWidth, subTitleLineCount, subtitle, ctaText, widthLimit, heightLimit, false, false)) {
            return new TextAttributes(titleLineCount.element, subTitleLineCount.element, widthLimit, heightLimit);
        }
        // Attempt two shrinks only the subtitle by smallestGap and, when subtitle and CTA are both
        // present, also accepts one title line over three subtitle lines; e.g. sizes 16 and 14
        // with a gap of 1 give 16 and 13.
        float heightReduced = heightLimit - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap);
        if (tryLayout(titleLineCount, textLayoutCalculator, title, titleWidth, subTitleLineCount, subtitle, ctaText, widthLimit, heightReduced, false, true)) {
            return new TextAttributes(titleLineCount.element, subTitleLineCount.element, widthLimit, heightReduced);
        }
        // Attempt three shrinks the title instead and restores the subtitle to full size,
        // accepting up to three title lines over one subtitle line; in the example this gives 15
        // and 14.
        float widthLimitReduced = widthLimit - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap);
        float heightLimitRestored = heightReduced + SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap);
        if (tryLayout(titleLineCount, textLayoutCalculator, title, titleWidth, subTitleLineCount, subtitle, ctaText, widthLimitReduced, heightLimitRestored, true, false)) {
            return new TextAttributes(titleLineCount.element, subTitleLineCount.element, widthLimitReduced, heightLimitRestored);
        }
        // Attempt four shrinks both sizes, giving 15 and 13 in the example, with both relaxed
        // rules active.
        float heightLimitTwice = heightLimitRestored - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap);
        if (tryLayout(titleLineCount, textLayoutCalculator, title, titleWidth, subTitleLineCount, subtitle, ctaText, widthLimitReduced, heightLimitTwice, true, true)) {
            return new TextAttributes(titleLineCount.element, subTitleLineCount.element, widthLimitReduced, heightLimitTwice);
        }
        // No attempt fits at this width, so null lets the caller try the next width.
        return null;
    }

    // Counts the title (bold) and subtitle lines at the given sizes and checks whether they fit the card.
    private static final boolean tryLayout(IntRef titleLineCount, TextLayoutCalculator calculator, Spanned title, int titleWidth, IntRef subTitleLineCount, Spanned subtitle, Spanned ctaText, float widthLimit, float heightLimit, boolean widthReduced, boolean heightReduced) {
        // Both texts wrap at the same card width, and the title is measured bold.
        titleLineCount.element = calculator.countLines(title, titleWidth, widthLimit, true);
        subTitleLineCount.element = calculator.countLines(subtitle, titleWidth, heightLimit, false);
        // Null and zero-length text both count as empty. The CTA is never measured; only its
        // presence changes which line combinations fit.
        return calculator.fitsLayout(titleLineCount.element, subTitleLineCount.element, subtitle == null || subtitle.length() == 0, ctaText == null || ctaText.length() == 0, widthReduced, heightReduced);
    }

    /**
     * Worked cases: title only gives 4 lines and 1. CTA without subtitle gives 3 and 1. Both sizes
     * are the title and subtitle font sizes minus smallestGap.
     */
    private final TextAttributes fallbackLayout(int titleLineCount, int subTitleLineCount, boolean subTitleEmpty, boolean ctaEmpty) {
        // Both flags are checked first, so subTitleEmpty alone below means a CTA is present.
        if (subTitleEmpty && ctaEmpty) {
            return new TextAttributes(4, 1, SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListTitleFontSize) - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap), SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListSubTitleFontSize) - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap));
        }
        if (subTitleEmpty) {
            return new TextAttributes(3, 1, SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListTitleFontSize) - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap), SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListSubTitleFontSize) - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap));
        }
        // With a subtitle, the title keeps up to 3 of 5 lines when there is no CTA and up to 2 of
        // 4 lines when there is one; e.g. 4 measured title lines give 3 and 2 without a CTA, and 2
        // and 2 with one.
        Pair pair = ctaEmpty ? TuplesKt.to(Math.min(titleLineCount, 3), 5 - Math.min(titleLineCount, 3)) : TuplesKt.to(Math.min(titleLineCount, 2), 4 - Math.min(titleLineCount, 2));
        return new TextAttributes(((Number) pair.getFirst()).intValue(), ((Number) pair.getSecond()).intValue(), SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListTitleFontSize) - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap), SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListSubTitleFontSize) - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap));
    }

    private final int countLines(Spanned text, int width, float textSize, boolean bold) {
        // Empty text counts as zero lines, so an empty title still passes the title-count limits
        // in fitsLayout.
        if (text == null || text.length() == 0) {
            return 0;
        }
        // Flag 1 is ANTI_ALIAS_FLAG. A new paint for each call keeps size and style from carrying
        // over between measurements.
        TextPaint textPaint = new TextPaint(1);
        textPaint.setTextSize(textSize);
        if (bold) {
            // Style 1 is Typeface.BOLD and 0 is Typeface.NORMAL.
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        } else {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
        }
        // No line limit is set, so the count covers every wrapped line rather than a capped
        // number.
        StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0.0f, 1.0f).setIncludePad(true).setEllipsize(TextUtils.TruncateAt.END).build();
        Intrinsics.checkNotNullExpressionValue(staticLayout, "build(...)");
        return staticLayout.getLineCount();
    }

    /**
     * Ratios up to 1.25 pick the small pair, up to 1.4 the medium pair, and anything larger or NaN
     * the large pair. Widths are truncated to whole pixels.
     */
    private final Pair selectWidthRange(float iconAspectRatio) {
        if (iconAspectRatio <= 1.25f) {
            return new Pair(Integer.valueOf((int) SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListSmallMinWidth)), Integer.valueOf((int) SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListSmallMaxWidth)));
        }
        if (iconAspectRatio <= 1.4f && iconAspectRatio > 1.25f) {
            return new Pair(Integer.valueOf((int) SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListMediumMinWidth)), Integer.valueOf((int) SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListMediumMaxWidth)));
        }
        return new Pair(Integer.valueOf((int) SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListLargeMinWidth)), Integer.valueOf((int) SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListLargeMaxWidth)));
    }

    private final boolean fitsLayout(int titleLineCount, int subTitleLineCount, boolean subTitleEmpty, boolean ctaEmpty, boolean widthReduced, boolean heightReduced) {
        // With both subtitle and CTA present, one title line over one or two subtitle lines always
        // fits. Beyond that, three subtitle lines fit only when the subtitle was shrunk, and up to
        // three title lines over one subtitle line fit only when the title was shrunk.
        if (!subTitleEmpty && !ctaEmpty) {
            if (heightReduced && titleLineCount == 1 && subTitleLineCount == 3) {
                return true;
            }
            if (widthReduced && titleLineCount <= 3 && subTitleLineCount == 1) {
                return true;
            }
            if (titleLineCount == 1 && subTitleLineCount == 1) {
                return true;
            }
            if (titleLineCount == 1 && subTitleLineCount == 2) {
                return true;
            }
        }
        if (subTitleEmpty && !ctaEmpty && titleLineCount <= 3) {
            return true;
        }
        // With a subtitle and no CTA, one title line allows up to three subtitle lines, and two or
        // three title lines allow up to two.
        if (!subTitleEmpty && ctaEmpty) {
            if (titleLineCount == 1 && subTitleLineCount == 1) {
                return true;
            }
            if (titleLineCount == 1 && subTitleLineCount == 2) {
                return true;
            }
            if (titleLineCount == 1 && subTitleLineCount == 3) {
                return true;
            }
            if (titleLineCount == 2 && subTitleLineCount == 1) {
                return true;
            }
            if (titleLineCount == 2 && subTitleLineCount == 2) {
                return true;
            }
            if (titleLineCount == 3 && subTitleLineCount == 1) {
                return true;
            }
            if (titleLineCount == 3 && subTitleLineCount == 2) {
                return true;
            }
        }
        // A title alone may take up to four lines at whatever sizes this attempt used.
        if (subTitleEmpty && ctaEmpty && titleLineCount <= 4) {
            return true;
        }
        // Every other combination fails, e.g. two title lines and two subtitle lines when a CTA is
        // present.
        return false;
    }

    // Steps through the width range chosen by the icon aspect ratio until a layout fits.
    public final ProcessedAttributes processAttributes(ProcessingAttributes processingAttributes) {
        Intrinsics.checkNotNullParameter(processingAttributes, "processingAttributes");
        // First is the minimum width and second the maximum, whatever the local names say.
        Pair widthRange = selectWidthRange(processingAttributes.getIconAspectRatio());
        int titleWidth = ((Number) widthRange.getFirst()).intValue();
        int subtitleWidth = ((Number) widthRange.getSecond()).intValue();
        // Truncated to whole pixels, so a dimension below 1px becomes 0 and throws below.
        int step = (int) SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListCardLayoutWidthRange);
        if (step <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
        // Largest width reachable from the minimum in whole steps without passing the maximum;
        // e.g. minimum 200, maximum 260 and step 25 give 250, so widths 200, 225 and 250 are tried
        // and 260 never is.
        int last = ProgressionUtilKt.getProgressionLastElement(titleWidth, subtitleWidth, step);
        // When the minimum exceeds the maximum, no width is measured and the fallback below
        // applies.
        if (titleWidth <= last) {
            int currentWidth = titleWidth;
            while (true) {
                // The two font sizes are passed through layoutCard's widthLimit and heightLimit
                // parameters; they are text sizes, not limits.
                TextAttributes textAttributes = layoutCard(processingAttributes.getTitle(), processingAttributes.getSubTitle(), processingAttributes.getCtaText(), currentWidth, this.titleFontSizePx, this.subTitleFontSizePx);
                // layoutCard returns null when nothing fits, so the next width is tried.
                if (textAttributes != null) {
                    // The result keeps the first width that fit, not the maximum.
                    return new ProcessedAttributes(textAttributes.getTitleLineCount(), textAttributes.getSubTitleLineCount(), currentWidth, textAttributes.getTitleFontSize(), textAttributes.getSubTitleFontSize());
                }
                if (currentWidth == last) {
                    break;
                }
                currentWidth += step;
            }
        }
        // Fallback title lines are 4 for a title alone, 3 with a CTA but no subtitle, and 2
        // otherwise.
        int layoutType = 2;
        if ((processingAttributes.getSubTitle() == null || processingAttributes.getSubTitle().length() == 0) && (processingAttributes.getCtaText() == null || processingAttributes.getCtaText().length() == 0)) {
            layoutType = 4;
        } else if ((processingAttributes.getSubTitle() == null || processingAttributes.getSubTitle().length() == 0) && processingAttributes.getCtaText() != null && processingAttributes.getCtaText().length() != 0) {
            layoutType = 3;
        }
        // The subtitle always gets 2 lines here, even when empty, at the maximum width, with both
        // sizes reduced by smallestGap.
        return new ProcessedAttributes(layoutType, 2, subtitleWidth, SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListTitleFontSize) - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap), SuggestionUtilsKt.getDimensionOrZero(R.dimen.productsListSubTitleFontSize) - SuggestionUtilsKt.getDimensionOrZero(R.dimen.smallestGap));
    }
}

package com.android.inputmethod.latin.utils;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.Layout;
import android.view.inputmethod.CursorAnchorInfo;
import android.widget.TextView;

/** The cursor and character positions of a text view (the full-screen extract view), for the decorator. */
public final class CursorAnchorInfoUtils {
    private CursorAnchorInfoUtils() {
    }

    public static CursorAnchorInfo getCursorAnchorInfo(final TextView textView) {
        final Layout layout = textView.getLayout();
        if (layout == null) return null;
        final CursorAnchorInfo.Builder builder = new CursorAnchorInfo.Builder();
        final int selectionStart = textView.getSelectionStart();
        final int selectionEnd = textView.getSelectionEnd();
        builder.setSelectionRange(selectionStart, selectionEnd);
        final Matrix matrix = new Matrix(textView.getMatrix());
        final int[] location = new int[2];
        textView.getLocationOnScreen(location);
        matrix.postTranslate(location[0], location[1]);
        builder.setMatrix(matrix);
        final Rect padding = new Rect(textView.getCompoundPaddingLeft(), textView.getExtendedPaddingTop(), 0, 0);
        if (selectionStart >= 0) {
            final int line = layout.getLineForOffset(selectionStart);
            final float x = layout.getPrimaryHorizontal(selectionStart) + padding.left - textView.getScrollX();
            final float top = layout.getLineTop(line) + padding.top - textView.getScrollY();
            final float baseline = layout.getLineBaseline(line) + padding.top - textView.getScrollY();
            final float bottom = layout.getLineBottom(line) + padding.top - textView.getScrollY();
            builder.setInsertionMarkerLocation(x, top, baseline, bottom, CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION);
        }
        return builder.build();
    }
}

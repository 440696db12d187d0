package com.android.inputmethod.indic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The root of the keyboard window: the top bars above the keyboard frame, in a column. */
public final class InputView extends LinearLayout {
    public InputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}

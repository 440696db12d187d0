package com.android.inputmethod.indic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of the keyboard window: one column (the top bars above the keyboard frame), with views
 * such as the smart emoji bubble laid over it.
 */
public final class InputView extends FrameLayout {
    public InputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Shows the clipboard_disable_massage layout inside a RelativeLayout. Each constructor inflates it
 * right after the superclass constructor.
 */
package com.lorlemex.keyboard.clipboard.content;

import ai.mint.keyboard.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class ClipboardDisableView extends RelativeLayout {

    public ClipboardDisableView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * The inflater is taken from getContext(). When it is null, the view is left without children.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.clipboard_disable_massage, this);
        }
    }

    public ClipboardDisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClipboardDisableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}

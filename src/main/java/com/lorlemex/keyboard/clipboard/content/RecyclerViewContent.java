/*
 * Wraps the layout_recyclerview layout in a RelativeLayout, inflated by each constructor.
 * ClipboardView adds one instance to its clipboard_parent_layout.
 */
package com.lorlemex.keyboard.clipboard.content;

import ai.mint.keyboard.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class RecyclerViewContent extends RelativeLayout {

    public RecyclerViewContent(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Inflation uses getContext() rather than the passed context. A null inflater leaves the view
     * with no children.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_recyclerview, this);
        }

    }

    public RecyclerViewContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecyclerViewContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}

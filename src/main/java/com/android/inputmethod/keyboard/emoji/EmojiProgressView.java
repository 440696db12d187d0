/*
 * A RelativeLayout that inflates layout_emojis_progress into itself as its content when
 * constructed.
 */
package com.android.inputmethod.keyboard.emoji;

import ai.mint.keyboard.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class EmojiProgressView extends RelativeLayout {
    public EmojiProgressView(Context context) {
        super(context);
        init(context);
    }

    public EmojiProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Uses the view's own context, not the context argument. If no inflater is returned, the
        // view stays empty.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Passing this as the parent attaches the inflated layout as a child; the returned
            // reference is not used.
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout
                    .layout_emojis_progress, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Adds nothing beyond the superclass behaviour.
        super.onDetachedFromWindow();
    }
}

package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The bar shown on the sync row of the profile screen while a sync runs.
 */
public class CustomKeyboardSyncProgressbar extends ProgressBar {

    public CustomKeyboardSyncProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}

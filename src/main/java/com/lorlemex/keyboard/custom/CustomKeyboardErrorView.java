package com.lorlemex.keyboard.custom;

import ai.mint.keyboard.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * The error panel a web page shows when it cannot load: title, message and a retry button.
 */
public class CustomKeyboardErrorView extends FrameLayout {

    public CustomKeyboardErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_keyboard_error_view, this, true);
    }
}

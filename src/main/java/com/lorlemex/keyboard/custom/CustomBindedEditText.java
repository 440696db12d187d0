package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A search field bound to a container shown with the keyboard: the back key that closes the input method
 * also closes the bound container.
 */
public class CustomBindedEditText extends AppCompatEditText {

    public interface BindedKeyboardView {
        void hideKeyboardBindedContainer();
    }

    private BindedKeyboardView mViewListener;

    public CustomBindedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewListener(BindedKeyboardView listener) {
        mViewListener = listener;
    }

    public void UnsetOnViewListener() {
        mViewListener = null;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mViewListener != null) {
            mViewListener.hideKeyboardBindedContainer();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

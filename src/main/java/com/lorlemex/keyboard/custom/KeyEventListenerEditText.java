package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The search field of the store and language screens: the back key released over the input method closes the search.
 */
public class KeyEventListenerEditText extends AppCompatEditText {

    public interface DispatchKeyEventListener {
        void onActionUp();
    }

    private DispatchKeyEventListener mListener;

    public KeyEventListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initEventListener(DispatchKeyEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
            mListener.onActionUp();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}

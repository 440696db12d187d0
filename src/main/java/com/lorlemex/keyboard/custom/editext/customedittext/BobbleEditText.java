package com.lorlemex.keyboard.custom.editext.customedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text shown inside the keyboard (search bars, the quick reply dialog) that the keyboard
 * types into; it reports the back key to its listener.
 */
public class BobbleEditText extends AppCompatEditText {

    public interface EditTextImeBackListener {
        void onImeBack(BobbleEditText ctrl);
    }

    private EditTextImeBackListener mOnImeBack;

    public BobbleEditText(Context context) {
        super(context);
    }

    public BobbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BobbleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mOnImeBack != null) {
            mOnImeBack.onImeBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

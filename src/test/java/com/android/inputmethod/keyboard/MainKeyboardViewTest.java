package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainKeyboardViewTest {
    private MainKeyboardView mView;

    private void touch(final Key key) {
        final long t = SystemClock.uptimeMillis();
        final float x = key.getX() + key.getWidth() / 2f, y = key.getY() + key.getHeight() / 2f;
        mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void touchedKeysReachTheEditor() {
        final Context context = RuntimeEnvironment.getApplication();
        final EditText editText = new EditText(context);
        final EditorInfo editorInfo = new EditorInfo();
        final InputConnection ic = editText.onCreateInputConnection(editorInfo);
        final Keyboard keyboard = new KeyboardLayoutSet.Builder(context, editorInfo)
                .setKeyboardGeometry(1080, 600).build().getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        mView = new MainKeyboardView(context, null);
        mView.setKeyboard(keyboard);
        mView.setKeyboardActionListener(new KeyboardActionListener() {
            @Override
            public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
                if (code == -5) ic.deleteSurroundingText(1, 0);
                else if (code > 0) ic.commitText(new String(Character.toChars(code)), 1);
            }
        });
        mView.measure(0, 0);
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());

        for (final char c : "hix".toCharArray()) touch(keyboard.getKey(c));
        touch(keyboard.getKey(-5));
        touch(keyboard.getKey(' '));

        assertEquals("hi ", editText.getText().toString());
    }
}

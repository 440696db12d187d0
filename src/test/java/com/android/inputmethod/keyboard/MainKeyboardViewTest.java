package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainKeyboardViewTest {
    private MainKeyboardView mView;
    private EditText mEditText;
    private Keyboard mKeyboard;

    private void touch(final Key key, final long holdMillis) {
        final long t = SystemClock.uptimeMillis();
        final float x = key.getX() + key.getWidth() / 2f, y = key.getY() + key.getHeight() / 2f;
        mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        mView.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void touch(final Key key) {
        touch(key, 50);
    }

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        mEditText = new EditText(context);
        final EditorInfo editorInfo = new EditorInfo();
        final InputConnection ic = mEditText.onCreateInputConnection(editorInfo);
        mKeyboard = new KeyboardLayoutSet.Builder(context, editorInfo)
                .setKeyboardGeometry(1080, 600).build().getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        mView = new MainKeyboardView(context, null);
        mView.setKeyboard(mKeyboard);
        mView.setKeyboardActionListener(new KeyboardActionListener() {
            @Override
            public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
                if (code == -5) ic.deleteSurroundingText(1, 0);
                else if (code > 0) ic.commitText(new String(Character.toChars(code)), 1);
            }
        });
        mView.measure(0, 0);
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
    }

    @Test
    public void touchedKeysReachTheEditor() {
        for (final char c : "hix".toCharArray()) touch(mKeyboard.getKey(c));
        touch(mKeyboard.getKey(-5));
        touch(mKeyboard.getKey(' '));
        assertEquals("hi ", mEditText.getText().toString());
    }

    @Test
    public void heldKeysRepeatDeleteOrTypeTheirAlternative() {
        for (final char c : "abcdefgh".toCharArray()) touch(mKeyboard.getKey(c));
        touch(mKeyboard.getKey(-5), 580);
        touch(mKeyboard.getKey('q'), 600);
        assertEquals("abcd1", mEditText.getText().toString());
    }
}

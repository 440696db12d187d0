/*
 * Turns touches on a delete key into backspace key events, and repeats them while the key is held.
 * A touch down sends a press, starts a CountDownTimer and moves a small state machine from
 * initialized to key-down. Once past the start timeout, the timer's ticks send the first delete
 * and then one press-input-release cycle per tick. Releasing before repeat starts sends a single
 * delete. Moving off the view cancels the timer and drops back to initialized, so the release
 * sends nothing more. Key events go to the current KeyboardActionListener, and an optional
 * KeyPressListener hears down and up.
 */
package com.android.inputmethod.keyboard.emoji;

import ai.mint.keyboard.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.voiceToText.rippleview.KeyPressListener;

import java.util.concurrent.TimeUnit;

public class DeleteKeyOnTouchListener implements View.OnTouchListener {
    private KeyPressListener onBackSpaceEvent = null;
    /**
     * Defaults to the empty listener, so calls made before a real listener is set, or after
     * removal, have no target.
     */
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    private int mState = KEY_REPEAT_STATE_INITIALIZED;
    /**
     * Passed to onPressKey as the repeat count; reset to zero on each touch down and incremented
     * after every delete sent.
     */
    private int mRepeatCount = 0;

    private static final int KEY_REPEAT_STATE_INITIALIZED = 0;
    private static final int KEY_REPEAT_STATE_KEY_DOWN = 1;
    private static final int KEY_REPEAT_STATE_KEY_REPEAT = 2;

    private final long mKeyRepeatStartTimeout;
    private final CountDownTimer mTimer;
    /**
     * The timer runs for at most 30 seconds, so a held key stops repeating after that even if it
     * is never released.
     */
    private static final long MAX_REPEAT_COUNT_TIME = TimeUnit.SECONDS.toMillis(30);

    public DeleteKeyOnTouchListener(final Context context) {
        final Resources res = context.getResources();
        mKeyRepeatStartTimeout = (long) res.getInteger(R.integer.config_key_repeat_start_timeout);
        final long keyRepeatInterval = (long) res.getInteger(R.integer.config_key_repeat_interval);
        mTimer = new CountDownTimer(MAX_REPEAT_COUNT_TIME, keyRepeatInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Time elapsed since the timer started. With a 400 ms start timeout, a tick with
                // 29700 ms left gives 300 ms elapsed and is skipped, while one with 29550 ms left
                // gives 450 ms and repeats.
                final long currentRepeatCountTime = MAX_REPEAT_COUNT_TIME - millisUntilFinished;
                if (currentRepeatCountTime < mKeyRepeatStartTimeout) {
                    return;
                }
                onKeyRepeat();
            }

            @Override
            public void onFinish() {
                // The last repeat fires when the 30-second run ends; no further ticks follow.
                onKeyRepeat();
            }
        };
    }

    private void handleKeyDown() {
        // -5 is the key code used for every press, input and release in this listener.
        mKeyboardActionListener.onPressKey(-5, mRepeatCount, true /* isSinglePointer */);
    }

    private void handleKeyUp() {
        mKeyboardActionListener.onCodeInput(-5, -1, -1, false /* isKeyRepeat?*/);
        mKeyboardActionListener.onReleaseKey(-5, false /* withSliding */, 0);
        mRepeatCount++;
    }

    private void onKeyRepeat() {
        switch (mState) {
            case KEY_REPEAT_STATE_KEY_DOWN://First Touch
                // The first repeat only completes the press already sent by onTouchDown; later
                // ticks send full press-input-release cycles.
                handleKeyUp();
                mState = KEY_REPEAT_STATE_KEY_REPEAT;
                break;
            case KEY_REPEAT_STATE_KEY_REPEAT:
                handleKeyDown();
                handleKeyUp();
                break;
        }
    }

    private void onTouchCanceled(final View view) {
        mTimer.cancel();
        view.setBackgroundColor(0);
        mState = KEY_REPEAT_STATE_INITIALIZED;
    }

    private void onTouchDown(final View view) {
        String typedTex = AcidTextHolder.getInstance().getText().trim();
        // With fewer than two non-blank characters in the shared text holder the touch is ignored:
        // no press, no timer, and the state stays initialized, so the later release sends no
        // delete.
        if (typedTex.length() == 0 || typedTex.length() == 1) {
            return;
        }
        // Stops any timer still running from an earlier touch before it is restarted below.
        mTimer.cancel();
        mRepeatCount = 0;
        handleKeyDown();

        view.setPressed(true);
        mState = KEY_REPEAT_STATE_KEY_DOWN;

        mTimer.start();
        if (onBackSpaceEvent != null)
            onBackSpaceEvent.onKeyDown(view);
    }

    private void onTouchUp(final View view) {
        mTimer.cancel();
        // Only a release while still in key-down sends the single delete; after repeat has
        // started, the timer has already sent the deletes.
        if (mState == KEY_REPEAT_STATE_KEY_DOWN) {
            handleKeyUp();
        }
        view.setPressed(false);
        mState = KEY_REPEAT_STATE_INITIALIZED;
        if (onBackSpaceEvent != null)
            onBackSpaceEvent.onKeyUp();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(view);
                return true;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                // Leaving the view's bounds cancels repeat; the event is still consumed, so the
                // later up or cancel event reaches onTouchUp.
                if (x < 0.0f || view.getWidth() < x || y < 0.0f || view.getHeight() < y) {
                    onTouchCanceled(view);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled the same as a release.
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(view);
                return true;
        }
        return false;
    }

    public void removeKeyboardActionListener() {
        mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void setOnBackSpaceEvent(KeyPressListener backSpaceKeyListener) {
        this.onBackSpaceEvent = backSpaceKeyListener;
    }
}

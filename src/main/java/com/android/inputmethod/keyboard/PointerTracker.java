package com.android.inputmethod.keyboard;

import com.android.inputmethod.indic.InputPointers;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Follows one finger on the keyboard and turns it into key events for the
 * {@link KeyboardActionListener}: a press when it lands on a key, the key's code (or text) when it
 * lifts, repeats while delete is held, the long-press alternative after a hold, a gesture over the
 * letters, cursor moves when it slides along the space bar and word selection when it slides left
 * from delete.
 */
public final class PointerTracker {
    /** Shows what the finger does. */
    public interface DrawingProxy {
        void invalidateKey(Key key);

        void showKeyPreview(Key key);

        void dismissKeyPreview(Key key);

        void showSlidingKeyInputPreview(PointerTracker tracker);

        void dismissSlidingKeyInputPreview();

        void showGestureTrail(PointerTracker tracker, boolean showsCurrentPoint);
    }

    /** Times holds, repeats, double taps of shift and gesture updates. */
    public interface TimerProxy {
        void startTypingStateTimer(Key typedKey);

        boolean isTypingState();

        void startKeyRepeatTimerOf(PointerTracker tracker, int repeatCount, int delay);

        void startLongPressTimerOf(PointerTracker tracker, int delay);

        void cancelLongPressTimerOf(PointerTracker tracker);

        void cancelLongPressShiftKeyTimers();

        void cancelKeyTimersOf(PointerTracker tracker);

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();

        void startUpdateBatchInputTimer(PointerTracker tracker);

        void cancelUpdateBatchInputTimer(PointerTracker tracker);

        void cancelAllUpdateBatchInputTimers();
    }

    static final int KEY_REPEAT_START_DELAY = 400;
    static final int KEY_REPEAT_INTERVAL = 50;
    static final int UPDATE_BATCH_INPUT_INTERVAL = 100;
    /** The custom request that shows the system's input method picker. */
    static final int CUSTOM_CODE_SHOW_INPUT_METHOD_PICKER = 1;

    private static final ArrayList<PointerTracker> sTrackers = new ArrayList<>();
    private static DrawingProxy sDrawingProxy;
    private static DrawingProxy sOverlayDrawingProxy;
    private static TimerProxy sTimerProxy;
    private static KeyboardActionListener sListener = KeyboardActionListener.EMPTY_LISTENER;
    private static Keyboard sKeyboard;
    private static boolean sGestureEnabled;
    private static int sLongPressTimeout = 300;
    private static boolean sInBackSpaceSlideMode;
    private static final HashSet<Integer> sDisabledCodes = new HashSet<>();

    public final int mPointerId;
    private Key mCurrentKey;
    private boolean mIsActive;
    private int mDownX;
    private int mDownY;
    private int mLastX;
    private int mLastY;
    private long mDownTime;
    private int mRepeatCount;
    private boolean mLongPressHandled;
    private boolean mInSlidingKeyInput;
    private Key mSlidingFromKey;
    private boolean mInCursorSlide;
    private int mCursorSlideX;
    private boolean mInDeleteSlide;
    private int mDeleteSlideWords;
    private boolean mDetectingGesture;
    private boolean mInGesture;
    private final InputPointers mGesturePointers = new InputPointers(128);

    private PointerTracker(final int pointerId) {
        mPointerId = pointerId;
    }

    public static void init(final DrawingProxy drawingProxy, final TimerProxy timerProxy) {
        sDrawingProxy = drawingProxy;
        sTimerProxy = timerProxy;
    }

    /** A second view that draws the pressed key's background over the keyboard. */
    public static void setsOverlayDrawingProxy(final DrawingProxy drawingProxy) {
        sOverlayDrawingProxy = drawingProxy;
    }

    public static PointerTracker getPointerTracker(final int pointerId) {
        for (int i = sTrackers.size(); i <= pointerId; i++) sTrackers.add(new PointerTracker(i));
        return sTrackers.get(pointerId);
    }

    public static void setKeyboardActionListener(final KeyboardActionListener listener) {
        sListener = listener != null ? listener : KeyboardActionListener.EMPTY_LISTENER;
    }

    public static void setKeyboard(final Keyboard keyboard) {
        sKeyboard = keyboard;
    }

    /** A disabled key (e.g. voice with no voice input method) does nothing when touched. */
    public static void setKeyEnabled(final int code, final boolean enabled) {
        if (enabled) sDisabledCodes.remove(code); else sDisabledCodes.add(code);
    }

    public static void setGestureEnabled(final boolean enabled) {
        sGestureEnabled = enabled;
    }

    public static void setLongPressTimeout(final int timeout) {
        sLongPressTimeout = timeout;
    }

    public static boolean isInBackSpaceSlideMode() {
        return sInBackSpaceSlideMode;
    }

    public static void disableBackSpaceSlideMode() {
        sInBackSpaceSlideMode = false;
    }

    public static int getActivePointerTrackerCount() {
        int count = 0;
        for (final PointerTracker tracker : sTrackers) if (tracker.mIsActive) count++;
        return count;
    }

    public static boolean isAnyInDraggingFinger() {
        for (final PointerTracker tracker : sTrackers) {
            if (tracker.mIsActive && (tracker.mInSlidingKeyInput || tracker.mInGesture
                    || tracker.mInCursorSlide || tracker.mInDeleteSlide)) return true;
        }
        return false;
    }

    public static void cancelAllPointerTrackers() {
        for (final PointerTracker tracker : sTrackers) tracker.onCancelEvent();
    }

    public Key getKey() {
        return mCurrentKey;
    }

    public int getLastX() {
        return mLastX;
    }

    public int getLastY() {
        return mLastY;
    }

    public Key getSlidingFromKey() {
        return mSlidingFromKey;
    }

    public InputPointers getGesturePointers() {
        return mGesturePointers;
    }

    public boolean isInGesture() {
        return mInGesture;
    }

    private int keyTouchSlop() {
        return sKeyboard != null ? sKeyboard.mMostCommonKeyWidth / 2 : 20;
    }

    private void setPressed(final Key key, final boolean pressed) {
        if (key == null) return;
        if (pressed) key.onPressed(); else key.onReleased();
        if (sDrawingProxy != null) {
            sDrawingProxy.invalidateKey(key);
            if (pressed) sDrawingProxy.showKeyPreview(key); else sDrawingProxy.dismissKeyPreview(key);
        }
        if (sOverlayDrawingProxy != null) sOverlayDrawingProxy.invalidateKey(pressed ? key : null);
    }

    public void onDownEvent(final int x, final int y, final long eventTime) {
        mIsActive = true;
        mDownX = mLastX = x;
        mDownY = mLastY = y;
        mDownTime = eventTime;
        mRepeatCount = 0;
        mLongPressHandled = mInSlidingKeyInput = mInCursorSlide = mInDeleteSlide = mInGesture = false;
        mSlidingFromKey = null;
        mDeleteSlideWords = 0;
        Key key = sKeyboard != null ? sKeyboard.getKeyAt(x, y) : null;
        if (key != null && sDisabledCodes.contains(key.getCode())) key = null;
        mCurrentKey = key;
        mDetectingGesture = sGestureEnabled && key != null && Character.isLetter(key.getCode())
                && getActivePointerTrackerCount() == 1 && (sTimerProxy == null || !sTimerProxy.isTypingState());
        if (mDetectingGesture) {
            mGesturePointers.reset();
            mGesturePointers.addPointer(x, y, mPointerId, 0);
        }
        if (key == null) return;
        pressKey(key, x, y);
        startTimers(mCurrentKey);
    }

    private void pressKey(final Key key, final int x, final int y) {
        final Keyboard keyboard = sKeyboard;
        sListener.onPressKey(key.getCode(), 0, getActivePointerTrackerCount() == 1);
        // The press may have changed the keyboard (shift, symbols): the key is the new one's.
        if (sKeyboard != keyboard && sKeyboard != null) {
            final Key keyOnNewKeyboard = sKeyboard.getKeyAt(x, y);
            if (keyOnNewKeyboard != null) mCurrentKey = keyOnNewKeyboard;
        }
        setPressed(mCurrentKey, true);
    }

    private void startTimers(final Key key) {
        if (sTimerProxy == null || key == null) return;
        if (key.isRepeatable()) {
            sTimerProxy.startKeyRepeatTimerOf(this, 1, KEY_REPEAT_START_DELAY);
        } else if (key.getLongPressCode() != 0 || key.getCode() == -1 || key.isSpace()) {
            sTimerProxy.startLongPressTimerOf(this, sLongPressTimeout);
        }
    }

    public void onMoveEvent(final int x, final int y, final long eventTime) {
        if (!mIsActive) return;
        mLastX = x;
        mLastY = y;
        final Key key = mCurrentKey;
        if (mInGesture) {
            addGesturePoint(x, y, eventTime);
            return;
        }
        if (mInCursorSlide) {
            slideCursor(x);
            return;
        }
        if (mInDeleteSlide) {
            slideDelete(x);
            return;
        }
        if (mDetectingGesture) {
            addGesturePoint(x, y, eventTime);
            final Key newKey = sKeyboard.getKeyAt(x, y);
            if (newKey != null && newKey != key && Character.isLetter(newKey.getCode())
                    && Math.abs(x - mDownX) + Math.abs(y - mDownY) > keyTouchSlop()) {
                startGesture();
                return;
            }
        }
        if (key == null || (key.isOnKey(x, y) && !key.isSpace())) return;
        if (key.isSpace() && Math.abs(x - mDownX) > keyTouchSlop()) {
            if (sTimerProxy != null) sTimerProxy.cancelKeyTimersOf(this);
            mInCursorSlide = true;
            mCursorSlideX = mDownX;
            slideCursor(x);
            return;
        }
        if (key.getCode() == -5 && mDownX - x > keyTouchSlop()) {
            if (sTimerProxy != null) sTimerProxy.cancelKeyTimersOf(this);
            mInDeleteSlide = true;
            sInBackSpaceSlideMode = true;
            sListener.setParametersForBackSpaceSlideMode();
            slideDelete(x);
            return;
        }
        final Key newKey = sKeyboard != null ? sKeyboard.getKeyAt(x, y) : null;
        if (newKey == key) return;
        // The finger slid onto another key: the old key lets go, the new one is pressed.
        if (sTimerProxy != null) sTimerProxy.cancelKeyTimersOf(this);
        setPressed(key, false);
        if (key.isModifier()) {
            mSlidingFromKey = key;
            sListener.onReleaseKey(key.getCode(), true, 0);
        }
        mInSlidingKeyInput = true;
        mRepeatCount = 0;
        mLongPressHandled = false;
        mCurrentKey = newKey;
        if (newKey != null) {
            pressKey(newKey, x, y);
            startTimers(mCurrentKey);
        }
        if (sDrawingProxy != null && mSlidingFromKey != null) sDrawingProxy.showSlidingKeyInputPreview(this);
    }

    private void slideCursor(final int x) {
        final int step = Math.max(1, keyTouchSlop() / 2);
        final int delta = (x - mCursorSlideX) / step;
        if (delta != 0) {
            mCursorSlideX += delta * step;
            sListener.moveCursor(delta);
        }
    }

    private void slideDelete(final int x) {
        final int words = Math.max(0, (mDownX - x) / Math.max(1, keyTouchSlop() * 2));
        if (words == mDeleteSlideWords) return;
        mDeleteSlideWords = words;
        if (words == 0) {
            sListener.resetStatesSetByBackSpaceSlideMode(true);
        } else {
            sListener.setSelectionOnBackSpaceSlide(-words);
        }
    }

    private void addGesturePoint(final int x, final int y, final long eventTime) {
        mGesturePointers.addPointer(x, y, mPointerId, (int) (eventTime - mDownTime));
        if (mInGesture && sDrawingProxy != null) sDrawingProxy.showGestureTrail(this, true);
    }

    private void startGesture() {
        mInGesture = true;
        mDetectingGesture = false;
        if (sTimerProxy != null) sTimerProxy.cancelKeyTimersOf(this);
        setPressed(mCurrentKey, false);
        mCurrentKey = null;
        sListener.onStartBatchInput();
        updateBatchInput();
    }

    /** Hands the gesture so far to the listener, and again after a while if it goes on. */
    public void updateBatchInput() {
        if (!mInGesture) return;
        sListener.onUpdateBatchInput(mGesturePointers);
        if (sTimerProxy != null) sTimerProxy.startUpdateBatchInputTimer(this);
    }

    public void onUpEvent(final int x, final int y, final long eventTime) {
        if (!mIsActive) return;
        mIsActive = false;
        mLastX = x;
        mLastY = y;
        if (sTimerProxy != null) {
            sTimerProxy.cancelKeyTimersOf(this);
            sTimerProxy.cancelUpdateBatchInputTimer(this);
        }
        final Key key = mCurrentKey;
        setPressed(key, false);
        mCurrentKey = null;
        if (sDrawingProxy != null && mSlidingFromKey != null) sDrawingProxy.dismissSlidingKeyInputPreview();
        if (mInGesture) {
            addGesturePoint(x, y, eventTime);
            mInGesture = false;
            sListener.onEndBatchInput(mGesturePointers);
            if (sDrawingProxy != null) sDrawingProxy.showGestureTrail(this, false);
        } else if (mInDeleteSlide) {
            mInDeleteSlide = false;
            if (mDeleteSlideWords > 0) sListener.onBackSpaceSlideModeFinished();
            sInBackSpaceSlideMode = false;
            sListener.onReleaseKey(-5, true, 0);
        } else if (mInCursorSlide) {
            mInCursorSlide = false;
            sListener.onReleaseKey(' ', true, 0);
        } else if (key != null) {
            final int code = key.getCode();
            if (!mLongPressHandled && mRepeatCount == 0) {
                if (code == Key.CODE_OUTPUT_TEXT) {
                    sListener.onTextInput(key.getOutputText(), 1);
                } else if (code != Key.CODE_UNSPECIFIED) {
                    sListener.onCodeInput(code, x, y, false, key.getDeletePreviousCount());
                }
                if (sTimerProxy != null && Character.isLetter(code)) sTimerProxy.startTypingStateTimer(key);
            }
            sListener.onReleaseKey(code, false, mRepeatCount);
            if (mInSlidingKeyInput && mSlidingFromKey != null) sListener.onFinishSlidingInput();
        }
        mDetectingGesture = false;
        mInSlidingKeyInput = false;
        mSlidingFromKey = null;
        if (getActivePointerTrackerCount() == 0) sListener.onKeyboardTouchUp();
    }

    public void onCancelEvent() {
        if (!mIsActive) return;
        mIsActive = false;
        if (sTimerProxy != null) {
            sTimerProxy.cancelKeyTimersOf(this);
            sTimerProxy.cancelUpdateBatchInputTimer(this);
        }
        setPressed(mCurrentKey, false);
        mCurrentKey = null;
        if (sDrawingProxy != null && mSlidingFromKey != null) sDrawingProxy.dismissSlidingKeyInputPreview();
        mSlidingFromKey = null;
        if (mInGesture) sListener.onCancelBatchInput();
        if (mInDeleteSlide) {
            sListener.resetStatesSetByBackSpaceSlideMode(true);
            sInBackSpaceSlideMode = false;
        }
        mInGesture = mInDeleteSlide = mInCursorSlide = mDetectingGesture = mInSlidingKeyInput = false;
        sListener.onCancelInput();
    }

    /** The held key repeats: delete deletes once more. */
    public void onKeyRepeat(final int repeatCount) {
        final Key key = mCurrentKey;
        if (!mIsActive || key == null || !key.isRepeatable()) return;
        mRepeatCount = repeatCount;
        sListener.onPressKey(key.getCode(), repeatCount, true);
        sListener.onCodeInput(key.getCode(), -1, -1, true, 0);
        if (sTimerProxy != null) sTimerProxy.startKeyRepeatTimerOf(this, repeatCount + 1, KEY_REPEAT_INTERVAL);
    }

    /** The key was held: shift locks caps, space offers other keyboards, others type their alternative. */
    public void onLongPressed() {
        final Key key = mCurrentKey;
        if (!mIsActive || key == null || mInGesture) return;
        mDetectingGesture = false;
        if (key.getCode() == -1) {
            mLongPressHandled = true;
            sListener.onPressKey(-2, 0, true);
            sListener.onCodeInput(-2, -1, -1, false, 0);
            sListener.onReleaseKey(-2, false, 0);
        } else if (key.isSpace()) {
            mLongPressHandled = sListener.onCustomRequest(CUSTOM_CODE_SHOW_INPUT_METHOD_PICKER);
        } else if (key.getLongPressCode() != 0) {
            mLongPressHandled = true;
            sListener.onCodeInput(key.getLongPressCode(), -1, -1, false, 0);
        }
    }
}

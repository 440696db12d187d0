package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;

/**
 * The keyboard view of the input window: draws the keys (see {@link KeyboardView}), sends each
 * finger to its {@link PointerTracker}, shows key previews and the gesture trail, and keeps the
 * trackers' timers.
 */
public class MainKeyboardView extends KeyboardView implements PointerTracker.DrawingProxy {
    /** The look and the show/dismiss animation of the key preview. */
    public static final class KeyPreviewDrawParams {
        int mBackgroundColor;
        int mTextColor;
        boolean mHasCustomAnimationParams;
        float mShowUpStartXScale = 0.7f;
        float mShowUpStartYScale = 0.7f;
        int mShowUpDuration = 17;
        float mDismissEndXScale = 1.0f;
        float mDismissEndYScale = 0.6f;
        int mDismissDuration = 53;
        private Context mContext;

        /** Takes the preview colours again (after a theme change). */
        public void resetPreviewBackground() {
            if (mContext == null) return;
            mBackgroundColor = mContext.getColor(R.color.engine_key_preview_background);
            mTextColor = mContext.getColor(R.color.engine_key_label);
        }
    }

    public static final KeyPreviewDrawParams mKeyPreviewDrawParams = new KeyPreviewDrawParams();

    private final TimerHandler mTimerHandler = new TimerHandler(this);
    private final Paint mTrailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    private boolean mShowKeyPreviewPopup = true;
    private int mKeyPreviewDismissDelay = 70;
    private PopupWindow mPreviewPopup;
    private TextView mPreviewText;
    private boolean mGestureEnabledByUser;
    private boolean mGestureTrailEnabled = true;
    private boolean mMainDictionaryAvailable;
    private boolean mSuggestionEnabled = true;
    private boolean mSlidingKeyInputPreviewEnabled = true;
    private boolean mOOBEMode;
    private boolean mTalkBackOn;
    private boolean mShortcutKeyEnabled = true;
    private PointerTracker mTrailTracker;
    private PointerTracker mSlidingTracker;

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mKeyPreviewDrawParams.mContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        mKeyPreviewDrawParams.resetPreviewBackground();
        resetGestureParams();
        PointerTracker.init(this, mTimerHandler);
        final SettingsValues values = Settings.getInstance().getCurrent();
        if (values != null) PointerTracker.setLongPressTimeout(values.mKeyLongpressTimeout);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener != null ? listener : KeyboardActionListener.EMPTY_LISTENER;
        PointerTracker.setKeyboardActionListener(listener);
    }

    public KeyboardActionListener getKeyboardActionListener() {
        return mKeyboardActionListener;
    }

    @Override
    public void setKeyboard(final Keyboard keyboard) {
        mTimerHandler.cancelLongPressTimers();
        super.setKeyboard(keyboard);
        PointerTracker.setKeyboard(keyboard);
        PointerTracker.init(this, mTimerHandler);
        final SettingsValues values = Settings.getInstance().getCurrent();
        if (values != null) PointerTracker.setLongPressTimeout(values.mKeyLongpressTimeout);
        updateGestureHandling();
    }

    /** A view x in the keyboard's coordinates (as the listener gets them); -1 stays -1. */
    public int getKeyX(final int x) {
        return x >= 0 ? x - getPaddingLeft() : x;
    }

    public int getKeyY(final int y) {
        return y >= 0 ? y - getPaddingTop() : y;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent me) {
        if (getKeyboard() == null) return false;
        final int action = me.getActionMasked();
        final long eventTime = me.getEventTime();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < me.getPointerCount(); i++) {
                PointerTracker.getPointerTracker(me.getPointerId(i)).onMoveEvent(
                        (int) me.getX(i) - getPaddingLeft(), (int) me.getY(i) - getPaddingTop(), eventTime);
            }
            return true;
        }
        final int index = me.getActionIndex();
        final PointerTracker tracker = PointerTracker.getPointerTracker(me.getPointerId(index));
        final int x = (int) me.getX(index) - getPaddingLeft();
        final int y = (int) me.getY(index) - getPaddingTop();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                tracker.onDownEvent(x, y, eventTime);
                if (mTalkBackOn && tracker.getKey() != null) announceForAccessibility(tracker.getKey().getLabel());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                tracker.onUpEvent(x, y, eventTime);
                break;
            case MotionEvent.ACTION_CANCEL:
                PointerTracker.cancelAllPointerTrackers();
                break;
            default:
                break;
        }
        return true;
    }

    public void setKeyPreviewPopupEnabled(final boolean previewEnabled, final int delay) {
        mShowKeyPreviewPopup = previewEnabled;
        mKeyPreviewDismissDelay = delay;
    }

    public void setKeyPreviewAnimationParams(final boolean hasCustomAnimationParams,
            final float showUpStartXScale, final float showUpStartYScale, final int showUpDuration,
            final float dismissEndXScale, final float dismissEndYScale, final int dismissDuration) {
        final KeyPreviewDrawParams params = mKeyPreviewDrawParams;
        params.mHasCustomAnimationParams = hasCustomAnimationParams;
        params.mShowUpStartXScale = showUpStartXScale;
        params.mShowUpStartYScale = showUpStartYScale;
        params.mShowUpDuration = showUpDuration;
        params.mDismissEndXScale = dismissEndXScale;
        params.mDismissEndYScale = dismissEndYScale;
        params.mDismissDuration = dismissDuration;
    }

    @Override
    public void showKeyPreview(final Key key) {
        if (!mShowKeyPreviewPopup || mTalkBackOn || key == null || key.isFunctional()
                || key.getLabel() == null || getWindowToken() == null) return;
        mTimerHandler.removeMessages(TimerHandler.MSG_DISMISS_KEY_PREVIEW);
        if (mPreviewPopup == null) {
            mPreviewText = new TextView(getContext());
            mPreviewText.setGravity(Gravity.CENTER);
            mPreviewPopup = new PopupWindow(mPreviewText);
            mPreviewPopup.setClippingEnabled(false);
            mPreviewPopup.setTouchable(false);
        }
        final GradientDrawable background = new GradientDrawable();
        background.setColor(mKeyPreviewDrawParams.mBackgroundColor);
        background.setCornerRadius(key.getHeight() / 8f);
        mPreviewText.setBackground(background);
        mPreviewText.setTextColor(mKeyPreviewDrawParams.mTextColor);
        mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, key.getHeight() * 0.6f);
        mPreviewText.setText(key.getLabel());
        final int width = Math.round(key.getDrawWidth() * 1.3f);
        final int height = Math.round(key.getHeight() * 1.5f);
        final int[] location = new int[2];
        getLocationInWindow(location);
        final int x = location[0] + getPaddingLeft() + key.getDrawX() - (width - key.getDrawWidth()) / 2;
        final int y = location[1] + getPaddingTop() + key.getY() - height;
        if (mPreviewPopup.isShowing()) {
            mPreviewPopup.update(x, y, width, height);
        } else {
            mPreviewPopup.setWidth(width);
            mPreviewPopup.setHeight(height);
            mPreviewPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
        final KeyPreviewDrawParams params = mKeyPreviewDrawParams;
        mPreviewText.setScaleX(params.mShowUpStartXScale);
        mPreviewText.setScaleY(params.mShowUpStartYScale);
        mPreviewText.animate().scaleX(1f).scaleY(1f).setDuration(params.mShowUpDuration).start();
    }

    @Override
    public void dismissKeyPreview(final Key key) {
        if (mPreviewPopup == null || !mPreviewPopup.isShowing()) return;
        mTimerHandler.sendEmptyMessageDelayed(TimerHandler.MSG_DISMISS_KEY_PREVIEW, mKeyPreviewDismissDelay);
    }

    void dismissKeyPreviewNow() {
        if (mPreviewPopup == null || !mPreviewPopup.isShowing()) return;
        final KeyPreviewDrawParams params = mKeyPreviewDrawParams;
        mPreviewText.animate().scaleX(params.mDismissEndXScale).scaleY(params.mDismissEndYScale)
                .setDuration(params.mDismissDuration).withEndAction(() -> {
                    if (mPreviewPopup != null) mPreviewPopup.dismiss();
                }).start();
    }

    @Override
    public void showSlidingKeyInputPreview(final PointerTracker tracker) {
        if (!mSlidingKeyInputPreviewEnabled) return;
        mSlidingTracker = tracker;
        invalidate();
    }

    @Override
    public void dismissSlidingKeyInputPreview() {
        mSlidingTracker = null;
        invalidate();
    }

    @Override
    public void showGestureTrail(final PointerTracker tracker, final boolean showsCurrentPoint) {
        mTrailTracker = showsCurrentPoint && mGestureTrailEnabled ? tracker : null;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final PointerTracker sliding = mSlidingTracker;
        if (sliding != null && sliding.getSlidingFromKey() != null) {
            final Key from = sliding.getSlidingFromKey();
            canvas.drawLine(getPaddingLeft() + from.getX() + from.getWidth() / 2f,
                    getPaddingTop() + from.getY() + from.getHeight() / 2f,
                    getPaddingLeft() + sliding.getLastX(), getPaddingTop() + sliding.getLastY(), mTrailPaint);
        }
        final PointerTracker trail = mTrailTracker;
        if (trail != null && trail.isInGesture()) {
            final InputPointers points = trail.getGesturePointers();
            final int[] xs = points.getXCoordinates();
            final int[] ys = points.getYCoordinates();
            for (int i = 1; i < points.getPointerSize(); i++) {
                canvas.drawLine(getPaddingLeft() + xs[i - 1], getPaddingTop() + ys[i - 1],
                        getPaddingLeft() + xs[i], getPaddingTop() + ys[i], mTrailPaint);
            }
        }
    }

    public void resetGestureParams() {
        mTrailPaint.setColor(getContext().getColor(R.color.engine_gesture_trail));
        mTrailPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mTrailPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGestureHandlingEnabledByUser(final boolean gestureHandlingEnabledByUser,
            final boolean gestureTrailEnabled, final boolean gestureFloatingPreviewTextEnabled) {
        mGestureEnabledByUser = gestureHandlingEnabledByUser;
        mGestureTrailEnabled = gestureTrailEnabled;
        updateGestureHandling();
    }

    public void setMainDictionaryAvailability(final boolean mainDictionaryAvailable) {
        mMainDictionaryAvailable = mainDictionaryAvailable;
        updateGestureHandling();
    }

    public void setSuggestionEnabled(final boolean suggestionEnabled) {
        mSuggestionEnabled = suggestionEnabled;
        updateGestureHandling();
    }

    /** Gestures need the user's consent, a main dictionary to read them, suggestions, and letters. */
    private void updateGestureHandling() {
        final Keyboard keyboard = getKeyboard();
        PointerTracker.setGestureEnabled(mGestureEnabledByUser && mMainDictionaryAvailable
                && mSuggestionEnabled && !mTalkBackOn && keyboard != null && keyboard.mId.isAlphabetKeyboard());
    }

    /** No floating preview of the gesture's word is shown, so there is none to take down. */
    public void dismissGestureFloatingPreviewText() {
        mTrailTracker = null;
        invalidate();
    }

    public void setSlidingKeyInputPreviewEnabled(final boolean enabled) {
        mSlidingKeyInputPreviewEnabled = enabled;
    }

    /** Before the device is set up, keys that open other screens (settings, voice) do nothing. */
    public void setOOBEModeEnabled(final boolean isDeviceProvisioned) {
        mOOBEMode = !isDeviceProvisioned;
        updateDisabledKeys();
    }

    private void updateDisabledKeys() {
        PointerTracker.setKeyEnabled(-6, !mOOBEMode);
        PointerTracker.setKeyEnabled(-7, mShortcutKeyEnabled && !mOOBEMode);
    }

    public void setTalkBackOnOff(final boolean talkBackOn) {
        mTalkBackOn = talkBackOn;
        updateGestureHandling();
    }

    /** The voice key works only while a voice input method is there to switch to. */
    public void updateShortcutKey(final boolean available) {
        mShortcutKeyEnabled = available;
        updateDisabledKeys();
    }

    /** A keyboard setting (key borders, top keys) changed: the keys are drawn anew. */
    public void updateKeyboardView(final boolean settingValue) {
        resetKeyBackgroundParams(true);
        invalidateAllKeys();
    }

    public boolean isInDraggingFinger() {
        return PointerTracker.isAnyInDraggingFinger();
    }

    /** Long-pressed keys type their alternative directly; no panel of more keys opens. */
    public boolean isShowingMoreKeysPanel() {
        return false;
    }

    public void startDoubleTapShiftKeyTimer() {
        mTimerHandler.startDoubleTapShiftKeyTimer();
    }

    public void cancelDoubleTapShiftKeyTimer() {
        mTimerHandler.cancelDoubleTapShiftKeyTimer();
    }

    public boolean isInDoubleTapShiftKeyTimeout() {
        return mTimerHandler.isInDoubleTapShiftKeyTimeout();
    }

    public void cancelAllOngoingEvents() {
        mTimerHandler.cancelAllMessages();
        PointerTracker.cancelAllPointerTrackers();
        dismissKeyPreviewNow();
        mTrailTracker = null;
        mSlidingTracker = null;
    }

    public void onHideWindow() {
        cancelAllOngoingEvents();
    }

    public void closing() {
        cancelAllOngoingEvents();
        if (mPreviewPopup != null) mPreviewPopup.dismiss();
    }

    public void deallocateMemory() {
        closing();
        mPreviewPopup = null;
        mPreviewText = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closing();
    }

    /** The trackers' timers, run on the main thread. */
    static final class TimerHandler extends Handler implements PointerTracker.TimerProxy {
        static final int MSG_REPEAT_KEY = 1;
        static final int MSG_LONG_PRESS_KEY = 2;
        static final int MSG_TYPING_STATE_EXPIRED = 3;
        static final int MSG_DOUBLE_TAP_SHIFT_KEY = 4;
        static final int MSG_UPDATE_BATCH_INPUT = 5;
        static final int MSG_DISMISS_KEY_PREVIEW = 6;
        private static final int TYPING_STATE_TIMEOUT = 300;

        private final MainKeyboardView mView;

        TimerHandler(final MainKeyboardView view) {
            super(Looper.getMainLooper());
            mView = view;
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_REPEAT_KEY:
                    ((PointerTracker) msg.obj).onKeyRepeat(msg.arg1);
                    break;
                case MSG_LONG_PRESS_KEY:
                    ((PointerTracker) msg.obj).onLongPressed();
                    break;
                case MSG_UPDATE_BATCH_INPUT:
                    ((PointerTracker) msg.obj).updateBatchInput();
                    break;
                case MSG_DISMISS_KEY_PREVIEW:
                    mView.dismissKeyPreviewNow();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void startTypingStateTimer(final Key typedKey) {
            removeMessages(MSG_TYPING_STATE_EXPIRED);
            sendEmptyMessageDelayed(MSG_TYPING_STATE_EXPIRED, TYPING_STATE_TIMEOUT);
        }

        @Override
        public boolean isTypingState() {
            return hasMessages(MSG_TYPING_STATE_EXPIRED);
        }

        @Override
        public void startKeyRepeatTimerOf(final PointerTracker tracker, final int repeatCount, final int delay) {
            sendMessageDelayed(obtainMessage(MSG_REPEAT_KEY, repeatCount, 0, tracker), delay);
        }

        @Override
        public void startLongPressTimerOf(final PointerTracker tracker, final int delay) {
            cancelLongPressTimerOf(tracker);
            sendMessageDelayed(obtainMessage(MSG_LONG_PRESS_KEY, tracker), delay);
        }

        @Override
        public void cancelLongPressTimerOf(final PointerTracker tracker) {
            removeMessages(MSG_LONG_PRESS_KEY, tracker);
        }

        @Override
        public void cancelLongPressShiftKeyTimers() {
            for (int id = 0; id < 10; id++) {
                final PointerTracker tracker = PointerTracker.getPointerTracker(id);
                if (tracker.getKey() != null && tracker.getKey().getCode() == -1) cancelLongPressTimerOf(tracker);
            }
        }

        @Override
        public void cancelKeyTimersOf(final PointerTracker tracker) {
            removeMessages(MSG_REPEAT_KEY, tracker);
            removeMessages(MSG_LONG_PRESS_KEY, tracker);
        }

        void cancelLongPressTimers() {
            removeMessages(MSG_LONG_PRESS_KEY);
        }

        @Override
        public void startDoubleTapShiftKeyTimer() {
            sendEmptyMessageDelayed(MSG_DOUBLE_TAP_SHIFT_KEY, ViewConfiguration.getDoubleTapTimeout());
        }

        @Override
        public void cancelDoubleTapShiftKeyTimer() {
            removeMessages(MSG_DOUBLE_TAP_SHIFT_KEY);
        }

        @Override
        public boolean isInDoubleTapShiftKeyTimeout() {
            return hasMessages(MSG_DOUBLE_TAP_SHIFT_KEY);
        }

        @Override
        public void startUpdateBatchInputTimer(final PointerTracker tracker) {
            cancelUpdateBatchInputTimer(tracker);
            sendMessageDelayed(obtainMessage(MSG_UPDATE_BATCH_INPUT, tracker), PointerTracker.UPDATE_BATCH_INPUT_INTERVAL);
        }

        @Override
        public void cancelUpdateBatchInputTimer(final PointerTracker tracker) {
            removeMessages(MSG_UPDATE_BATCH_INPUT, tracker);
        }

        @Override
        public void cancelAllUpdateBatchInputTimers() {
            removeMessages(MSG_UPDATE_BATCH_INPUT);
        }

        void cancelAllMessages() {
            removeMessages(MSG_REPEAT_KEY);
            removeMessages(MSG_LONG_PRESS_KEY);
            removeMessages(MSG_DOUBLE_TAP_SHIFT_KEY);
            cancelAllUpdateBatchInputTimers();
        }
    }
}

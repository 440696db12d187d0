package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;

/** Draws the keys of a keyboard: each key's background, its label and its long-press hint. */
public class KeyboardView extends View {
    /** How far the space bar's pressed highlight stays off the key's top and bottom. */
    public static int SPACE_BAR_HEIGHT_MARGIN;

    private Keyboard mKeyboard;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mKeyboardBackgroundColor;
    private int mKeyColor;
    private int mFunctionalKeyColor;
    private int mPressedKeyColor;
    private int mKeyBorderColor;
    private int mLabelColor;
    private int mHintColor;
    private int mSpaceBarTextColor;
    private float mKeyRadius;
    private boolean mKeyBorderEnabled;
    private boolean mTopKeyEnabled = true;
    private boolean mTopVisuals = true;

    public KeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final float density = context.getResources().getDisplayMetrics().density;
        SPACE_BAR_HEIGHT_MARGIN = Math.round(8 * density);
        mKeyRadius = 6 * density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        resetKeyBackgroundParams(false);
        resetTextParams();
        resetSpaceBarTextColor(context);
    }

    public void setKeyboard(final Keyboard keyboard) {
        mKeyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    /** Hints (the long-press characters) show in the top corner of keys unless turned off. */
    public void setTopVisuals(final boolean show) {
        mTopVisuals = show;
        invalidate();
    }

    /** Reads the key colours (the current keyboard theme's) and whether keys have borders again. */
    public void resetKeyBackgroundParams(final boolean invalidate) {
        final Context context = getContext();
        final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        // The keyboard frame behind this view shows the theme's background colour or photo.
        mKeyboardBackgroundColor = Color.TRANSPARENT;
        mKeyColor = Color.parseColor(theme.getKeyBackgroundColor());
        mFunctionalKeyColor = Color.parseColor(theme.getFunctionalKeyBackgroundColor());
        mPressedKeyColor = context.getColor(R.color.engine_key_pressed_background);
        mKeyBorderColor = context.getColor(R.color.engine_key_border);
        final SettingsValues values = Settings.getInstance().getCurrent();
        if (values != null) {
            mKeyBorderEnabled = values.mKeyBorderEnabled;
            mTopKeyEnabled = values.mTopKeyEnabled;
        }
        if (invalidate) invalidate();
    }

    public void resetTextParams() {
        mLabelColor = Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getKeyTextColor());
        mHintColor = Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getTopKeyTextColor());
        invalidate();
    }

    public void resetSpaceBarTextColor(final Context context) {
        mSpaceBarTextColor = context.getColor(R.color.engine_space_bar_text);
        invalidate();
    }

    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void invalidateKey(final Key key) {
        if (key == null) return;
        final int x = key.getDrawX() + getPaddingLeft();
        final int y = key.getY() + getPaddingTop();
        invalidate(x, y, x + key.getDrawWidth(), y + key.getHeight());
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(mKeyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mKeyboardBackgroundColor);
        if (mKeyboard == null) return;
        for (final Key key : mKeyboard.getKeys()) {
            drawKey(canvas, key);
        }
    }

    private void drawKey(final Canvas canvas, final Key key) {
        final float left = key.getDrawX() + getPaddingLeft();
        float top = key.getY() + getPaddingTop();
        float bottom = top + key.getHeight();
        if (key.isSpace() && !mKeyBorderEnabled) {
            top += SPACE_BAR_HEIGHT_MARGIN / 2f;
            bottom -= SPACE_BAR_HEIGHT_MARGIN / 2f;
        }
        mRect.set(left, top, left + key.getDrawWidth(), bottom);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(key.isPressed() ? mPressedKeyColor : key.isFunctional() && !key.isSpace()
                ? mFunctionalKeyColor : mKeyColor);
        canvas.drawRoundRect(mRect, mKeyRadius, mKeyRadius, mPaint);
        if (mKeyBorderEnabled) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Math.max(1f, mKeyRadius / 4));
            mPaint.setColor(mKeyBorderColor);
            canvas.drawRoundRect(mRect, mKeyRadius, mKeyRadius, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        final String label = key.getLabel();
        if (label != null && !label.isEmpty()) {
            final boolean oneCharacter = label.codePointCount(0, label.length()) == 1;
            mPaint.setTextSize(key.getHeight() * (oneCharacter ? 0.45f : 0.3f));
            mPaint.setColor(key.isSpace() ? mSpaceBarTextColor : mLabelColor);
            final float baseline = mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(label, mRect.centerX(), baseline, mPaint);
        }
        final String hint = key.getHintLabel();
        if (hint != null && mTopVisuals && mTopKeyEnabled) {
            mPaint.setTextSize(key.getHeight() * 0.22f);
            mPaint.setColor(mHintColor);
            canvas.drawText(hint, mRect.right - mPaint.getTextSize() * 0.6f,
                    mRect.top + mPaint.getTextSize() * 1.1f, mPaint);
        }
    }
}

package com.android.inputmethod.keyboard;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * One key of a keyboard: what it types (a code point, a negative function code, or text when the
 * code is -4), what it shows, and where it sits. Positions are in the keyboard's pixels; x and y
 * include half of the gap to the next key, the draw box leaves the gap out.
 */
public class Key implements Comparable<Key> {
    public static final int CODE_OUTPUT_TEXT = -4;
    public static final int CODE_UNSPECIFIED = 0;

    static final int BACKGROUND_NORMAL = 0;
    static final int BACKGROUND_FUNCTIONAL = 1;
    static final int BACKGROUND_SPACEBAR = 2;
    static final int BACKGROUND_ACTION = 3;
    static final int BACKGROUND_SHIFT = 4;
    static final int BACKGROUND_SYMBOL_SWITCH = 5;
    static final int BACKGROUND_DELETE = 6;

    private static final int[] STATE_NORMAL = {};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    private int mCode;
    private String mLabel;
    private String mOutputText;
    private final String mHintLabel;
    private final int mLongPressCode;
    private final int mBackgroundType;
    private final boolean mCustomActionLabel;
    private final int mX, mY, mWidth, mHeight, mHorizontalGap, mVerticalGap;
    private int mDeletePreviousCount;
    private boolean mPressed;

    Key(final int code, final String label, final String outputText, final String hintLabel,
            final int longPressCode, final int backgroundType, final boolean customActionLabel,
            final int x, final int y, final int width, final int height, final int horizontalGap,
            final int verticalGap) {
        mCode = code;
        mLabel = label;
        mOutputText = outputText;
        mHintLabel = hintLabel;
        mLongPressCode = longPressCode;
        mBackgroundType = backgroundType;
        mCustomActionLabel = customActionLabel;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mHorizontalGap = horizontalGap;
        mVerticalGap = verticalGap;
    }

    public int getCode() {
        return mCode;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getOutputText() {
        return mOutputText;
    }

    public String getHintLabel() {
        return mHintLabel;
    }

    /** The code a long press types instead, or 0 when a long press does nothing special. */
    public int getLongPressCode() {
        return mLongPressCode;
    }

    public int getDeletePreviousCount() {
        return mDeletePreviousCount;
    }

    public void setKeyLabel(final String label) {
        mLabel = label;
    }

    public void setCode(final int code) {
        mCode = code;
        mOutputText = null;
    }

    public void setDeletePreviousCount(final int count) {
        mDeletePreviousCount = count;
    }

    /** The key types nothing. */
    public void modifyForEmptyInput() {
        mCode = CODE_UNSPECIFIED;
        mOutputText = null;
    }

    /** The key types the whole text. */
    public void modifyForLongInput(final String text) {
        mCode = CODE_OUTPUT_TEXT;
        mOutputText = text;
    }

    /** The key types the one code point. */
    public void modifyForShortInput(final int codePoint) {
        setCode(codePoint);
    }

    public boolean isFunctional() {
        return mBackgroundType != BACKGROUND_NORMAL;
    }

    /** Shift and the symbols switch change the keyboard while held. */
    public boolean isModifier() {
        return mCode == -1 || mCode == -3;
    }

    /** Delete repeats while held. */
    public boolean isRepeatable() {
        return mCode == -5;
    }

    public boolean isSpace() {
        return mCode == ' ';
    }

    public boolean hasCustomActionLabel() {
        return mCustomActionLabel;
    }

    /** The action (enter) key keeps its background's aspect ratio. */
    public boolean needsToKeepBackgroundAspectRatio(final int defaultKeyLabelFlags) {
        return mBackgroundType == BACKGROUND_ACTION;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY + mVerticalGap / 2;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight - mVerticalGap;
    }

    public int getDrawX() {
        return mX + mHorizontalGap / 2;
    }

    public int getDrawWidth() {
        return mWidth - mHorizontalGap;
    }

    public boolean isPressed() {
        return mPressed;
    }

    public void onPressed() {
        mPressed = true;
    }

    public void onReleased() {
        mPressed = false;
    }

    /** Whether the point falls in this key's hit box (draw box plus gaps). */
    public boolean isOnKey(final int x, final int y) {
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }

    /** Squared distance from the point to the nearest edge of the hit box, 0 inside. */
    public int squaredDistanceToEdge(final int x, final int y) {
        final int dx = x < mX ? mX - x : Math.max(0, x - (mX + mWidth - 1));
        final int dy = y < mY ? mY - y : Math.max(0, y - (mY + mHeight - 1));
        return dx * dx + dy * dy;
    }

    /** Picks the drawable for this key's kind and sets it to this key's pressed state. */
    public Drawable selectBackgroundDrawable(final Drawable keyBackground,
            final StateListDrawable functionalKeyBackground, final StateListDrawable spacebarBackground,
            final StateListDrawable actionKeyBackground, final StateListDrawable shiftKeyBackground,
            final StateListDrawable symbolSwitchBackground, final StateListDrawable deleteBackground) {
        final Drawable background;
        switch (mBackgroundType) {
            case BACKGROUND_FUNCTIONAL: background = functionalKeyBackground; break;
            case BACKGROUND_SPACEBAR: background = spacebarBackground; break;
            case BACKGROUND_ACTION: background = actionKeyBackground; break;
            case BACKGROUND_SHIFT: background = shiftKeyBackground; break;
            case BACKGROUND_SYMBOL_SWITCH: background = symbolSwitchBackground; break;
            case BACKGROUND_DELETE: background = deleteBackground; break;
            default: background = keyBackground;
        }
        if (background != null) background.setState(mPressed ? STATE_PRESSED : STATE_NORMAL);
        return background;
    }

    /** Top to bottom, then left to right: the order of LayoutDimensionsInfo's sorted keys. */
    @Override
    public int compareTo(final Key other) {
        return mY != other.mY ? Integer.compare(mY, other.mY) : Integer.compare(mX, other.mX);
    }

    @Override
    public String toString() {
        return "Key{" + mLabel + " " + mCode + " @" + mX + "," + mY + "}";
    }
}

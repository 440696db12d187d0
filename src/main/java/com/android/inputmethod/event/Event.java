package com.android.inputmethod.event;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;

/**
 * One input event: a key typed (a code point, or a negative function key code), a text typed at
 * once, or a suggestion picked. Events may be chained through mNextEvent.
 */
public final class Event {
    private static final int EVENT_TYPE_NOT_HANDLED = 0;
    private static final int EVENT_TYPE_INPUT_KEYPRESS = 1;
    private static final int EVENT_TYPE_SUGGESTION_PICKED = 2;
    private static final int EVENT_TYPE_SOFTWARE_GENERATED_STRING = 3;
    private static final int EVENT_TYPE_GESTURE = 4;

    private static final int FLAG_NONE = 0;
    private static final int FLAG_REPEAT = 0x1;
    private static final int FLAG_CONSUMED = 0x2;

    public static final int NOT_A_CODE_POINT = -1;
    public static final int NOT_A_KEY_CODE = 0;
    public static final int NOT_A_COORDINATE = -1;

    private final int mEventType;
    /** The character typed, or NOT_A_CODE_POINT for a function key. */
    public final int mCodePoint;
    /** The function key (negative code), or NOT_A_KEY_CODE for a character. */
    public final int mKeyCode;
    public final int mX;
    public final int mY;
    private final CharSequence mText;
    public final SuggestedWordInfo mSuggestedWordInfo;
    private final int mFlags;
    public final Event mNextEvent;
    /** How many characters before the cursor this key's character replaces. */
    public final int deletePreviousCount;

    private Event(final int type, final CharSequence text, final int codePoint, final int keyCode,
            final int x, final int y, final SuggestedWordInfo suggestedWordInfo, final int flags,
            final Event next, final int deletePreviousCount) {
        mEventType = type;
        mText = text;
        mCodePoint = codePoint;
        mKeyCode = keyCode;
        mX = x;
        mY = y;
        mSuggestedWordInfo = suggestedWordInfo;
        mFlags = flags;
        mNextEvent = next;
        this.deletePreviousCount = deletePreviousCount;
    }

    public static Event createSoftwareKeypressEvent(final int codePoint, final int keyCode, final int x,
            final int y, final boolean isKeyRepeat, final int deletePreviousCount) {
        return new Event(EVENT_TYPE_INPUT_KEYPRESS, null, codePoint, keyCode, x, y, null,
                isKeyRepeat ? FLAG_REPEAT : FLAG_NONE, null, deletePreviousCount);
    }

    public static Event createHardwareKeypressEvent(final int codePoint, final int keyCode,
            final boolean isKeyRepeat) {
        return createSoftwareKeypressEvent(codePoint, keyCode, NOT_A_COORDINATE, NOT_A_COORDINATE,
                isKeyRepeat, 0);
    }

    public static Event createEventForCodePointFromUnknownSource(final int codePoint) {
        return createEventForCodePointFromAlreadyTypedText(codePoint, NOT_A_COORDINATE, NOT_A_COORDINATE);
    }

    public static Event createEventForCodePointFromAlreadyTypedText(final int codePoint, final int x,
            final int y) {
        return new Event(EVENT_TYPE_INPUT_KEYPRESS, null, codePoint, NOT_A_KEY_CODE, x, y, null,
                FLAG_NONE, null, 0);
    }

    public static Event createSuggestionPickedEvent(final SuggestedWordInfo suggestedWordInfo) {
        return new Event(EVENT_TYPE_SUGGESTION_PICKED, suggestedWordInfo.mWord, NOT_A_CODE_POINT,
                NOT_A_KEY_CODE, NOT_A_COORDINATE, NOT_A_COORDINATE, suggestedWordInfo, FLAG_NONE, null, 0);
    }

    /** A one-character punctuation suggestion types like its key. */
    public static Event createPunctuationSuggestionPickedEvent(final SuggestedWordInfo suggestedWordInfo) {
        final int codePoint = suggestedWordInfo.mWord.codePointAt(0);
        return new Event(EVENT_TYPE_SUGGESTION_PICKED, suggestedWordInfo.mWord, codePoint,
                NOT_A_KEY_CODE, NOT_A_COORDINATE, NOT_A_COORDINATE, suggestedWordInfo, FLAG_NONE, null, 0);
    }

    public static Event createSoftwareTextEvent(final CharSequence text, final int keyCode) {
        return new Event(EVENT_TYPE_SOFTWARE_GENERATED_STRING, text, NOT_A_CODE_POINT, keyCode,
                NOT_A_COORDINATE, NOT_A_COORDINATE, null, FLAG_NONE, null, 0);
    }

    public static Event createNotHandledEvent() {
        return new Event(EVENT_TYPE_NOT_HANDLED, null, NOT_A_CODE_POINT, NOT_A_KEY_CODE,
                NOT_A_COORDINATE, NOT_A_COORDINATE, null, FLAG_NONE, null, 0);
    }

    /** A function key (shift, delete, …) rather than a character. */
    public boolean isFunctionalKeyEvent() {
        return mCodePoint == NOT_A_CODE_POINT && mKeyCode != NOT_A_KEY_CODE;
    }

    public boolean isKeyRepeat() {
        return (mFlags & FLAG_REPEAT) != 0;
    }

    public boolean isConsumed() {
        return (mFlags & FLAG_CONSUMED) != 0;
    }

    public boolean isSuggestionStripPress() {
        return mEventType == EVENT_TYPE_SUGGESTION_PICKED;
    }

    public boolean isGesture() {
        return mEventType == EVENT_TYPE_GESTURE;
    }

    public CharSequence getTextToCommit() {
        if (isConsumed()) return "";
        switch (mEventType) {
            case EVENT_TYPE_INPUT_KEYPRESS:
                return mCodePoint == NOT_A_CODE_POINT ? "" : new String(Character.toChars(mCodePoint));
            case EVENT_TYPE_SUGGESTION_PICKED:
            case EVENT_TYPE_SOFTWARE_GENERATED_STRING:
            case EVENT_TYPE_GESTURE:
                return mText;
            default:
                return "";
        }
    }
}

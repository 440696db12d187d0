package com.android.inputmethod.keyboard.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Which keyboard the state machine shows after shift, caps lock, symbols and auto-caps events. */
public class KeyboardStateTest {
    private static final int CAPS = 0x4000; // TextUtils.CAP_MODE_SENTENCES
    private String mShown;
    private boolean mDoubleTapTimer;
    private KeyboardState mState;

    @Before
    public void setUp() {
        mState = new KeyboardState(new KeyboardState.SwitchActions() {
            public void setAlphabetKeyboard() { mShown = "alphabet"; }
            public void setAlphabetManualShiftedKeyboard() { mShown = "manual"; }
            public void setAlphabetAutomaticShiftedKeyboard() { mShown = "automatic"; }
            public void setAlphabetShiftLockedKeyboard() { mShown = "locked"; }
            public void setAlphabetShiftLockShiftedKeyboard() { mShown = "lockShifted"; }
            public void setSymbolsKeyboard() { mShown = "symbols"; }
            public void setSymbolsShiftedKeyboard() { mShown = "symbolsShifted"; }
            public void setEmojiKeyboard() { mShown = "emoji"; }
            public void setDigitalKeyboard() { mShown = "digital"; }
            public void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode) { }
            public void startDoubleTapShiftKeyTimer() { mDoubleTapTimer = true; }
            public boolean isInDoubleTapShiftKeyTimeout() { return mDoubleTapTimer; }
            public void cancelDoubleTapShiftKeyTimer() { mDoubleTapTimer = false; }
        });
        mState.onLoadKeyboard(0, -1);
    }

    private void tap(final int code, final int autoCaps) {
        mState.onPressKey(code, true, autoCaps, -1, null, null);
        mState.onCodeInput(code, autoCaps, -1);
        mState.onReleaseKey(code, false, autoCaps, -1);
    }

    private void tapShiftLater() {
        mDoubleTapTimer = false;
        tap(-1, 0);
    }

    @Test
    public void autoCapsShiftsUntilALetterIsTyped() {
        mState.onLoadKeyboard(CAPS, -1);
        assertEquals("automatic", mShown);
        tap('H', 0);
        assertEquals("alphabet", mShown);
        mState.onUpdateShiftState(CAPS, -1);
        assertEquals("automatic", mShown);
        tapShiftLater();
        assertEquals("alphabet", mShown);
    }

    @Test
    public void shiftTapShiftsOneLetter() {
        tapShiftLater();
        assertEquals("manual", mShown);
        tap('A', 0);
        assertEquals("alphabet", mShown);
        tapShiftLater();
        tapShiftLater();
        assertEquals("alphabet", mShown);
    }

    @Test
    public void doubleTapOrLongPressLocksCapsUntilShiftIsTapped() {
        tapShiftLater();
        tap(-1, 0);
        assertEquals("locked", mShown);
        tap('A', 0);
        mState.onUpdateShiftState(0, -1);
        assertEquals("locked", mShown);
        tapShiftLater();
        assertEquals("alphabet", mShown);

        mState.onPressKey(-1, true, 0, -1, null, null);
        tap(-2, 0);
        mState.onReleaseKey(-1, false, 0, -1);
        assertEquals("locked", mShown);
    }

    @Test
    public void heldShiftShiftsEveryLetterTypedMeanwhile() {
        mState.onPressKey(-1, true, 0, -1, null, null);
        tap('A', 0);
        tap('B', 0);
        assertEquals("manual", mShown);
        mState.onReleaseKey(-1, false, 0, -1);
        assertEquals("alphabet", mShown);
    }

    @Test
    public void symbolsReturnToLettersAfterSymbolAndSpace() {
        tap(-3, 0);
        assertEquals("symbols", mShown);
        tap(-1, 0);
        assertEquals("symbolsShifted", mShown);
        tap(-1, 0);
        tap('1', 0);
        assertEquals("symbols", mShown);
        tap(' ', CAPS);
        assertEquals("automatic", mShown);
        tap(-3, 0);
        tap(-3, 0);
        assertEquals("alphabet", mShown);
    }

    @Test
    public void capsLockSurvivesSymbolsDigitsAndReload() {
        tap(-2, 0);
        tap(-3, 0);
        tap(-17, 0);
        assertEquals("digital", mShown);
        mState.onSaveKeyboardState();
        mState.onLoadKeyboard(0, -1);
        assertEquals("digital", mShown);
        tap(-17, 0);
        assertEquals("locked", mShown);
        mState.onSaveKeyboardState();
        mState.onLoadKeyboard(CAPS, -1);
        assertEquals("locked", mShown);
    }
}

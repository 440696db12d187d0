package com.android.inputmethod.keyboard.internal;

/**
 * Which keyboard shows: the alphabet with its shift state (off, shifted by hand, shifted by
 * auto-caps, caps lock, shift held while locked), the symbols keyboard (plain or shifted), the
 * digits keyboard or the emoji panel. Key events come in; the keyboard to show goes out through
 * {@link SwitchActions}.
 */
public final class KeyboardState {
    public interface SwitchActions {
        void setAlphabetKeyboard();

        void setAlphabetManualShiftedKeyboard();

        void setAlphabetAutomaticShiftedKeyboard();

        void setAlphabetShiftLockedKeyboard();

        void setAlphabetShiftLockShiftedKeyboard();

        void setSymbolsKeyboard();

        void setSymbolsShiftedKeyboard();

        void setEmojiKeyboard();

        void setDigitalKeyboard();

        /** Asks the owner to call {@link #onUpdateShiftState} with the editor's current caps mode. */
        void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode);

        void startDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();

        void cancelDoubleTapShiftKeyTimer();
    }

    /**
     * In keyboard mode a first tap only selects a key. The service sets sISShiftTappedOnce once
     * shift is selected (and always outside keyboard mode), the other two for the symbols switch
     * and the digits switch.
     */
    public static boolean sISShiftTappedOnce = true;
    public static boolean sIsSwitchAlphaTappedOnce;
    public static boolean sIsT9SwitchTappedOnce;

    private static final int UNSHIFTED = 0;
    private static final int MANUAL_SHIFTED = 1;
    private static final int AUTOMATIC_SHIFTED = 2;
    private static final int SHIFT_LOCKED = 3;
    private static final int SHIFT_LOCK_SHIFTED = 4;

    private static final int ALPHABET = 0;
    private static final int SYMBOLS = 1;
    private static final int DIGITAL = 2;
    private static final int EMOJI = 3;

    private static final int NOT_A_RECAPITALIZE_MODE = -1;

    private final SwitchActions mSwitchActions;
    private int mLayout = ALPHABET;
    private int mShiftState = UNSHIFTED;
    private boolean mSymbolsShifted;
    private int mShownElement = -1;
    private boolean mAlphabetWasLocked;

    private boolean mShiftPressed;
    private boolean mShiftChorded;
    private boolean mShiftPressedOnShifted;
    private boolean mShiftPressedOnAutomatic;
    private boolean mShiftLockedWhilePressed;
    private boolean mInDoubleTapShift;
    private boolean mUnshiftedFromShifted;
    private boolean mSlidingFromShift;
    private int mShiftStateBeforePress;

    private boolean mSymbolPressed;
    private boolean mSymbolChorded;
    private boolean mSlidingFromSymbol;
    private boolean mTypedInSymbols;

    private boolean mSavedValid;
    private int mSavedLayout;
    private boolean mSavedLocked;
    private boolean mSavedSymbolsShifted;

    public KeyboardState(final SwitchActions switchActions) {
        mSwitchActions = switchActions;
    }

    public boolean isAlphabetMode() {
        return mLayout == ALPHABET;
    }

    private boolean isLocked() {
        return mShiftState == SHIFT_LOCKED || mShiftState == SHIFT_LOCK_SHIFTED;
    }

    public void onLoadKeyboard(final int autoCapsFlags, final int recapitalizeMode) {
        mShownElement = -1;
        mShiftPressed = mSymbolPressed = mShiftChorded = mSymbolChorded = false;
        mSlidingFromShift = mSlidingFromSymbol = false;
        if (mSavedValid && mSavedLayout == SYMBOLS) {
            mAlphabetWasLocked = mSavedLocked;
            setSymbols(mSavedSymbolsShifted);
        } else if (mSavedValid && mSavedLayout == DIGITAL) {
            mAlphabetWasLocked = mSavedLocked;
            setDigital();
        } else {
            mAlphabetWasLocked = mSavedValid && mSavedLocked;
            setAlphabet(autoCapsFlags, recapitalizeMode);
        }
        mSavedValid = false;
    }

    public void onSaveKeyboardState() {
        mSavedLayout = mLayout;
        mSavedLocked = mLayout == ALPHABET ? isLocked() : mAlphabetWasLocked;
        mSavedSymbolsShifted = mSymbolsShifted;
        mSavedValid = true;
    }

    public void onResetKeyboardStateToAlphabet(final int autoCapsFlags, final int recapitalizeMode) {
        if (mLayout != ALPHABET) setAlphabet(autoCapsFlags, recapitalizeMode);
    }

    public void onUpdateShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        updateAlphabetShiftState(autoCapsFlags, recapitalizeMode);
    }

    /**
     * The input logic and suggestion strip come along with every press; the state rules here
     * decide from the key alone.
     */
    public void onPressKey(final int code, final boolean isSinglePointer, final int autoCapsFlags,
            final int recapitalizeMode, final Object inputLogic, final Object suggestionStripView) {
        if (code == -1) {
            onPressShift();
        } else if (code == -3) {
            onPressSymbol();
        } else if (code != -2) {
            if (mShiftPressed) mShiftChorded = true;
            if (mSymbolPressed) mSymbolChorded = true;
            // A second finger typing while auto-shifted or tap-shifted types in lower case.
            if (!isSinglePointer && mLayout == ALPHABET && !mShiftPressed
                    && (mShiftState == AUTOMATIC_SHIFTED || mShiftState == MANUAL_SHIFTED)) {
                setShiftState(UNSHIFTED);
            }
        }
    }

    public void onReleaseKey(final int code, final boolean withSliding, final int autoCapsFlags,
            final int recapitalizeMode) {
        if (code == -1) {
            onReleaseShift(withSliding, autoCapsFlags);
        } else if (code == -2) {
            if (mLayout != ALPHABET) return;
            mShiftLockedWhilePressed = mShiftPressed;
            setShiftState(isLocked() ? UNSHIFTED : SHIFT_LOCKED);
        } else if (code == -3) {
            onReleaseSymbol(withSliding, autoCapsFlags, recapitalizeMode);
        }
    }

    public void onCodeInput(final int code, final int autoCapsFlags, final int recapitalizeMode) {
        if (code == -11) {
            if (mLayout == ALPHABET) mAlphabetWasLocked = isLocked();
            mLayout = EMOJI;
            mShownElement = -1;
            mSwitchActions.setEmojiKeyboard();
        } else if (code == -14) {
            setAlphabet(autoCapsFlags, recapitalizeMode);
        } else if (code == -17) {
            if (mLayout == DIGITAL) {
                setAlphabet(autoCapsFlags, recapitalizeMode);
            } else {
                if (mLayout == ALPHABET) mAlphabetWasLocked = isLocked();
                setDigital();
            }
        } else if (mLayout == SYMBOLS) {
            if (code == ' ' || code == '\n') {
                // Back to letters after symbols followed by a space or enter.
                if (mTypedInSymbols && !mSymbolPressed && !mShiftPressed) {
                    setAlphabet(autoCapsFlags, recapitalizeMode);
                }
            } else if (code > 0 || code == -4) {
                mTypedInSymbols = true;
            }
        } else if (mLayout == ALPHABET && (code > 0 || code == -4)) {
            updateAlphabetShiftState(autoCapsFlags, recapitalizeMode);
        }
    }

    public void onFinishSlidingInput(final int autoCapsFlags, final int recapitalizeMode) {
        if (mSlidingFromSymbol) {
            mSlidingFromSymbol = false;
            if (mLayout == SYMBOLS) {
                setAlphabet(autoCapsFlags, recapitalizeMode);
            } else {
                mAlphabetWasLocked = isLocked();
                setSymbols(mSymbolsShifted);
            }
        }
        if (mSlidingFromShift) {
            mSlidingFromShift = false;
            if (mLayout == SYMBOLS) {
                setSymbols(!mSymbolsShifted);
            } else {
                updateAlphabetShiftState(autoCapsFlags, recapitalizeMode);
            }
        }
    }

    private void onPressShift() {
        mShiftPressed = true;
        mShiftChorded = false;
        mShiftLockedWhilePressed = false;
        mShiftStateBeforePress = mShiftState;
        if (mLayout == SYMBOLS) {
            setSymbols(!mSymbolsShifted);
            return;
        }
        if (mLayout != ALPHABET) return;
        mInDoubleTapShift = mSwitchActions.isInDoubleTapShiftKeyTimeout();
        if (mInDoubleTapShift) {
            mSwitchActions.cancelDoubleTapShiftKeyTimer();
            // The second tap of a double tap locks caps when the first one shifted or unshifted.
            if (mShiftState == MANUAL_SHIFTED || mUnshiftedFromShifted) setShiftState(SHIFT_LOCKED);
            return;
        }
        mSwitchActions.startDoubleTapShiftKeyTimer();
        mShiftPressedOnShifted = false;
        mShiftPressedOnAutomatic = false;
        mUnshiftedFromShifted = false;
        switch (mShiftState) {
            case SHIFT_LOCKED:
                setShiftState(SHIFT_LOCK_SHIFTED);
                break;
            case AUTOMATIC_SHIFTED:
                mShiftPressedOnAutomatic = true;
                setShiftState(MANUAL_SHIFTED);
                break;
            case MANUAL_SHIFTED:
            case SHIFT_LOCK_SHIFTED:
                mShiftPressedOnShifted = true;
                break;
            default:
                setShiftState(MANUAL_SHIFTED);
        }
    }

    private void onReleaseShift(final boolean withSliding, final int autoCapsFlags) {
        final boolean chorded = mShiftChorded;
        mShiftPressed = false;
        mShiftChorded = false;
        if (!sISShiftTappedOnce) {
            // Shift not selected yet (keyboard mode): the press is undone.
            if (mLayout == SYMBOLS) {
                setSymbols(!mSymbolsShifted);
            } else if (mLayout == ALPHABET) {
                setShiftState(mShiftStateBeforePress);
            }
            return;
        }
        if (mLayout == SYMBOLS) {
            if (withSliding) {
                mSlidingFromShift = true;
            } else if (chorded) {
                setSymbols(!mSymbolsShifted);
            }
            return;
        }
        if (mLayout != ALPHABET) return;
        if (mInDoubleTapShift) {
            mInDoubleTapShift = false;
        } else if (mShiftLockedWhilePressed) {
            mShiftLockedWhilePressed = false;
        } else if (withSliding) {
            mSlidingFromShift = true;
        } else if (chorded) {
            // Shift was held while typing: it lets go like a modifier.
            if (mShiftState == SHIFT_LOCK_SHIFTED) {
                setShiftState(SHIFT_LOCKED);
            } else {
                setShiftState(autoCapsFlags != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED);
            }
        } else if (mShiftState == SHIFT_LOCK_SHIFTED) {
            // A tap while caps lock is on turns it off.
            setShiftState(UNSHIFTED);
        } else if (mShiftPressedOnShifted || mShiftPressedOnAutomatic) {
            // A tap while shifted unshifts.
            setShiftState(UNSHIFTED);
            mUnshiftedFromShifted = true;
        }
        mShiftPressedOnShifted = false;
        mShiftPressedOnAutomatic = false;
    }

    private void onPressSymbol() {
        mSymbolPressed = true;
        mSymbolChorded = false;
        toggleAlphabetAndSymbols(0, NOT_A_RECAPITALIZE_MODE);
    }

    private void onReleaseSymbol(final boolean withSliding, final int autoCapsFlags,
            final int recapitalizeMode) {
        final boolean chorded = mSymbolChorded;
        mSymbolPressed = false;
        mSymbolChorded = false;
        if (sIsSwitchAlphaTappedOnce) {
            toggleAlphabetAndSymbols(autoCapsFlags, recapitalizeMode);
        } else if (withSliding) {
            mSlidingFromSymbol = true;
        } else if (chorded) {
            // The switch was held while typing: letting go switches back.
            toggleAlphabetAndSymbols(autoCapsFlags, recapitalizeMode);
        } else if (mLayout == ALPHABET) {
            updateAlphabetShiftState(autoCapsFlags, recapitalizeMode);
        }
    }

    private void toggleAlphabetAndSymbols(final int autoCapsFlags, final int recapitalizeMode) {
        if (mLayout == ALPHABET) {
            mAlphabetWasLocked = isLocked();
            setSymbols(false);
        } else {
            setAlphabet(autoCapsFlags, recapitalizeMode);
        }
    }

    private void setAlphabet(final int autoCapsFlags, final int recapitalizeMode) {
        mLayout = ALPHABET;
        final boolean locked = mAlphabetWasLocked;
        mAlphabetWasLocked = false;
        setShiftState(locked ? SHIFT_LOCKED : shiftStateFor(autoCapsFlags, recapitalizeMode));
    }

    private void setSymbols(final boolean shifted) {
        mLayout = SYMBOLS;
        mSymbolsShifted = shifted;
        mTypedInSymbols = false;
        showElement(shifted ? 6 : 5);
    }

    private void setDigital() {
        mLayout = DIGITAL;
        showElement(17);
    }

    private void updateAlphabetShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        if (mLayout != ALPHABET) return;
        // A held shift key or caps lock keeps the keyboard as it is, unless a selection is being
        // recapitalized.
        if (recapitalizeMode == NOT_A_RECAPITALIZE_MODE && (mShiftPressed || isLocked())) return;
        setShiftState(shiftStateFor(autoCapsFlags, recapitalizeMode));
    }

    /** Recapitalizing: all upper locks, first-word-upper shifts; else auto-caps shifts. */
    private int shiftStateFor(final int autoCapsFlags, final int recapitalizeMode) {
        if (recapitalizeMode != NOT_A_RECAPITALIZE_MODE) {
            return recapitalizeMode == 3 ? SHIFT_LOCKED
                    : recapitalizeMode == 2 ? AUTOMATIC_SHIFTED : UNSHIFTED;
        }
        return autoCapsFlags != 0 && !mShiftPressed ? AUTOMATIC_SHIFTED : UNSHIFTED;
    }

    private void setShiftState(final int shiftState) {
        mShiftState = shiftState;
        showElement(shiftState);
    }

    private void showElement(final int elementId) {
        if (elementId == mShownElement) return;
        mShownElement = elementId;
        switch (elementId) {
            case MANUAL_SHIFTED: mSwitchActions.setAlphabetManualShiftedKeyboard(); break;
            case AUTOMATIC_SHIFTED: mSwitchActions.setAlphabetAutomaticShiftedKeyboard(); break;
            case SHIFT_LOCKED: mSwitchActions.setAlphabetShiftLockedKeyboard(); break;
            case SHIFT_LOCK_SHIFTED: mSwitchActions.setAlphabetShiftLockShiftedKeyboard(); break;
            case 5: mSwitchActions.setSymbolsKeyboard(); break;
            case 6: mSwitchActions.setSymbolsShiftedKeyboard(); break;
            case 17: mSwitchActions.setDigitalKeyboard(); break;
            default: mSwitchActions.setAlphabetKeyboard();
        }
    }
}

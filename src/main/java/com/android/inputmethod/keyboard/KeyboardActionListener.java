package com.android.inputmethod.keyboard;

import android.net.Uri;

import com.android.inputmethod.indic.InputPointers;

/**
 * What the keyboard reports to its owner (the input method service): key presses and releases,
 * typed codes and text, gestures and slides, and the sharing of stickers and GIFs. Every method
 * does nothing by default, so an owner overrides what it handles.
 */
public interface KeyboardActionListener {
    /** A key went down; repeatCount counts the repeats of a held repeatable key. */
    default void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
    }

    /** A key went up; repeatCount is how often it repeated while held. */
    default void onReleaseKey(int primaryCode, boolean withSliding, int repeatCount) {
    }

    default void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
    }

    /** As above, also telling how many characters before the cursor the key replaces. */
    default void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat, int deletePreviousCount) {
        onCodeInput(primaryCode, x, y, isKeyRepeat);
    }

    default void onTextInput(String text, int cursorPosition) {
    }

    default void onStartBatchInput() {
    }

    default void onUpdateBatchInput(InputPointers batchPointers) {
    }

    default void onEndBatchInput(InputPointers batchPointers) {
    }

    default void onCancelBatchInput() {
    }

    /** A finger slid off a modifier key (shift, symbols) onto another key and was lifted. */
    default void onFinishSlidingInput() {
    }

    default boolean onCustomRequest(int requestCode) {
        return false;
    }

    default void onCancelInput() {
    }

    /** The last finger left the keyboard. */
    default void onKeyboardTouchUp() {
    }

    /** Sliding on the space bar moves the cursor by this many characters. */
    default void moveCursor(int delta) {
    }

    /** Sliding left from delete starts selecting words before the cursor. */
    default void setParametersForBackSpaceSlideMode() {
    }

    /** The slide reached this many words (negative: to the left of the cursor). */
    default void setSelectionOnBackSpaceSlide(int numberOfWords) {
    }

    /** The finger was lifted: the selected words are deleted. */
    default void onBackSpaceSlideModeFinished() {
    }

    /** The slide came back to delete: nothing is deleted. */
    default void resetStatesSetByBackSpaceSlideMode(boolean canAllowSuggestionUpdate) {
    }

    default boolean isStickerSupported() {
        return false;
    }

    default boolean isGifSupported() {
        return false;
    }

    default boolean shareSticker(Uri stickerUri) {
        return false;
    }

    default boolean shareGif(Uri gifUri) {
        return false;
    }

    KeyboardActionListener EMPTY_LISTENER = new KeyboardActionListener() {
    };
}

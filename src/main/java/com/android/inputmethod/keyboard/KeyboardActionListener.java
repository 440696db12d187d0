package com.android.inputmethod.keyboard;

import android.net.Uri;
import android.os.Bundle;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.lorlemex.keyboard.content.ContentType;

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

    // The keyboard's panels (emoji, content, menu bar, mic, rating) act through these as well.
    default void onTapEmoji(String emoji) {
    }

    default void onCommitChosenEmoji(SettingsValues settingsValues, String outputText, int coordinateX, String word) {
    }

    default void pasteClipboard(String text) {
    }

    default void showSmartComposeOnEditText(String text) {
    }

    default void onClickBackPressOnContentSearch() {
    }

    default void onSwitchKeyboardView() {
    }

    default void refreshSuggestions() {
    }

    default void toggleActions() {
    }

    default void toggleKeyboard() {
    }

    default void toggleMicViewLoaderState() {
    }

    default void toggleRatings(int rate) {
    }

    default void toggleContent(ContentType contentType, int id, Bundle gifSuggestionExtras) {
    }

    default void removeMenuBar() {
    }

    default String getContainerPackageName() {
        return null;
    }

    default InputAttributes getInputAttributes() {
        return null;
    }

    default String getCurrentKBLanguageCode() {
        return null;
    }

    default boolean getIsDeletedTextInSuggestion() {
        return false;
    }

    default int getScreenWidth() {
        return 0;
    }

    KeyboardActionListener EMPTY_LISTENER = new KeyboardActionListener() {
    };
}

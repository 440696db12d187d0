package com.lorlemex.keyboard.acid;

/**
 * Told by {@link AcdManager} when the user completes a sentence in the attached field.
 */
public interface AcdActionListener {

    void onSentenceComplete(String textBeforeCursor);
}

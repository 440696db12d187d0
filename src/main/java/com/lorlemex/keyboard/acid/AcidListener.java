package com.lorlemex.keyboard.acid;

/**
 * Told by {@link AcidTextHolder} when the text held for the current field changes.
 */
public interface AcidListener {

    void onTextUpdate(String text);

    void onCommitText(String word);
}

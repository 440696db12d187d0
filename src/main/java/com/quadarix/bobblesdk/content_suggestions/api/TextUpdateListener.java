package com.quadarix.bobblesdk.content_suggestions.api;

/**
 * Single-method interface, so it can be implemented with a lambda.
 */
public interface TextUpdateListener {
    /**
     * Notify app when text is changed
     *
     * @param text New text
     */
    void onTextUpdate(String text);
}

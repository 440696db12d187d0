/*
 * Declares two callbacks, one carrying selected text and one signalling a keyboard tap.
 */
package com.lorlemex.keyboard.content;

/**
     * Callback interface.
     */
    public interface ContentCallback {

        void onTextSelected(CharSequence text);

        void onKeyboardTap();
    }

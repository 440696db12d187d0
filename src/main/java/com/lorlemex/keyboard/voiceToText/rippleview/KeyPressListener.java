/*
 * Key-press callback pair; only the down event receives the pressed View.
 */
package com.lorlemex.keyboard.voiceToText.rippleview;

import android.view.View;

public interface KeyPressListener {
    void onKeyDown(View key);

    void onKeyUp();
}

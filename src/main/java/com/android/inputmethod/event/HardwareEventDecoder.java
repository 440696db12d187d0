package com.android.inputmethod.event;

import android.view.KeyEvent;

/** Turns the key events of one hardware device into input events. */
public interface HardwareEventDecoder {
    Event decodeHardwareKey(KeyEvent keyEvent);
}

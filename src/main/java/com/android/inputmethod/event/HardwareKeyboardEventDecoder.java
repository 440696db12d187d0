package com.android.inputmethod.event;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/** Decodes a physical keyboard: characters, delete, enter and shift. */
public final class HardwareKeyboardEventDecoder implements HardwareEventDecoder {
    final int mDeviceId;

    public HardwareKeyboardEventDecoder(final int deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public Event decodeHardwareKey(final KeyEvent keyEvent) {
        final boolean isKeyRepeat = keyEvent.getRepeatCount() != 0;
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DEL:
                return Event.createHardwareKeypressEvent(Event.NOT_A_CODE_POINT, -5, isKeyRepeat);
            case KeyEvent.KEYCODE_ENTER:
                return Event.createHardwareKeypressEvent(keyEvent.isShiftPressed() ? Event.NOT_A_CODE_POINT : '\n',
                        keyEvent.isShiftPressed() ? -12 : Event.NOT_A_KEY_CODE, isKeyRepeat);
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                return Event.createHardwareKeypressEvent(Event.NOT_A_CODE_POINT, -1, isKeyRepeat);
            default:
                final int codePoint = keyEvent.getUnicodeChar(keyEvent.getMetaState());
                if (codePoint > 0 && (codePoint & KeyCharacterMap.COMBINING_ACCENT) == 0) {
                    return Event.createHardwareKeypressEvent(codePoint, Event.NOT_A_KEY_CODE, isKeyRepeat);
                }
                return Event.createNotHandledEvent();
        }
    }
}

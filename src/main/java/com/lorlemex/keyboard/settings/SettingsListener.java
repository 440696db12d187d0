/*
 * Callbacks for a chosen setting, a close request, and a clipboard icon tap, which passes the
 * tapped view and a flag.
 */
package com.lorlemex.keyboard.settings;

import android.view.View;

public interface SettingsListener {
    void onSettingSelected(SettingType type);
    void onClose();
    void onClipboardIconTap(View clipboardIcon, boolean isSecondNav);
}

/*
 * Callbacks the top bar fires for left-menu taps and long presses, clipboard and voice taps, and
 * audio-permission prompts.
 */
package com.lorlemex.keyboard.topbar;

import android.view.View;

public interface TopBarActionListener {

    void onLeftMenuTap(View view, IconType iconType);

    void onLeftMenuTapLongPress(View view, IconType iconType);

    void onClipboardTextTap(String text);

    void onClipboardIconTap(View key, boolean isdarkmode );

    void onVoiceIconTap();

    void openPromptForRecordAudioPermission();

}

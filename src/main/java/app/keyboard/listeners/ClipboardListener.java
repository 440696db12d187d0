/*
 * Callbacks for clipboard settings, keyboard and clipboard menu taps.
 */
package app.keyboard.listeners;

public interface ClipboardListener {

    void onClipboardSettingTap();

    void onClickOnKeyboard();

    void onClickOnClipboardMenu(String imageType);

}

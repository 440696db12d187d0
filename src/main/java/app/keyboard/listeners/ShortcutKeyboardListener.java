/*
 * Callbacks for keyboard and settings taps, and for adding, editing or using shortcuts.
 */
package app.keyboard.listeners;

public interface ShortcutKeyboardListener {

    void onKeyboardTap();

    void onClipboardSettingTap();

    void onAddShortcut();

    void onEditShortcut(long id, String value);

    void onClickOnShortcut(String text);

}

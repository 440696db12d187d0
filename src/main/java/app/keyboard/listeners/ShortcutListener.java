/*
 * Callbacks for tapping, cancelling, adding and editing a shortcut phrase.
 */
package app.keyboard.listeners;

public interface ShortcutListener {

    void onShortcutTap();

    void onShortcutCancel();

    void onShortcutAdd(String phrase);

    void onShortcutEdit(long id, String phrase);
}

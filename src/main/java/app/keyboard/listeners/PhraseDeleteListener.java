/*
 * Callbacks for phrase deletion, cancelling it, and toggling the edit option.
 */
package app.keyboard.listeners;

public interface PhraseDeleteListener {

    void cancelDeleteDialogInPhase();

    void deleteItemInPhrase();

    void enableEditOptionInButtonMenu(Boolean enableEditOptionInButtonMenu);
}

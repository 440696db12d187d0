/*
 * Callbacks for deleting clipboard items, choosing pin options and cancelling the delete dialog.
 */
package app.keyboard.listeners;

import java.util.Map;

public interface ClipboardDeleteListener {

    void deleteItemInClipboard();

    void shouldDisplayPinOrUnPinOption(Map<Integer, Integer> isSelectedClippedEntryHashMap);

    void cancelDeleteDialogInClipboard();

}

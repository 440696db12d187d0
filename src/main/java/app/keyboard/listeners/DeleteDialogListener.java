/*
 * Callbacks for the cancel and delete buttons of a delete dialog.
 */
package app.keyboard.listeners;

public interface DeleteDialogListener {
    void clickCancelInDeleteDialog();

    void clickDeleteInDeleteDialog();

}

/*
 * Callback that receives the text and position of a tapped list item.
 */
package app.dialogs;

public interface ItemClickListener {
    void onItemSelected(String value, int index);
}

/*
 * Callbacks for when a clipboard entry is selected, or when an entry in a list at a position is
 * pinned or unpinned.
 */
package app.keyboard.listeners;

import app.clipboard.TimestampedEntry;

import java.util.List;

public interface ClipboardItemListener {

    void onItemSelected(TimestampedEntry v1);

    void onItemPinned(List<TimestampedEntry> v1, int position);

    void onItemUnpinned(List<TimestampedEntry> v1, int position);
}

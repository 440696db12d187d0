package app.dao;

import app.clipboard.TimestampedEntry;

import java.util.List;

/** Room DAO of the clipboard history (ClipboardModel); pinned clips are the marked ones. */
public interface ClipboardDao {
    long insert(TimestampedEntry entry);

    TimestampedEntry findByText(String text);

    List<TimestampedEntry> getByTexts(List<String> texts);

    List<TimestampedEntry> getPinnedClips(boolean isMarked);

    List<TimestampedEntry> getUnpinnedClips(boolean isMarked);

    int updatePinned(List<String> texts, boolean isMarked, long timestamp);

    int deleteClip(TimestampedEntry entry);

    int delete(List<TimestampedEntry> entries);

    /** Deletes the clips with this mark that are older than expiryMillis at now. */
    int deleteExpired(long now, long expiryMillis, boolean isMarked);
}

package app.clipboard;

/** A copied text kept in the clipboard history (a row of ClipboardModel): its text, level, pin mark and time. */
public class TimestampedEntry {
    public long id;
    public String text;
    public int level;
    public boolean enabled;
    public long timestamp;

    public TimestampedEntry(long id, String text, int level, boolean enabled, long timestamp) {
        this.id = id;
        this.text = text;
        this.level = level;
        this.enabled = enabled;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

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

    /** A new clip: id 0 lets the insert generate one; stamped now. */
    public TimestampedEntry(String text, boolean enabled) {
        this(0, text, 0, enabled, System.currentTimeMillis());
    }

    public void setText(String text) {
        this.text = text;
    }

    public void refreshTimestamp() {
        this.timestamp = System.currentTimeMillis();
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
